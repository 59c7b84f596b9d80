/*
 * Stand-in for the Severidad type of the outside validation library (ec.gov.sri.validacion), which
 * no registry serves. Only the members that this project calls.
 */
package ec.gov.sri.validacion;

/**
 * Gravedad de una crítica.
 */
public enum Severidad {
    ERROR
}
