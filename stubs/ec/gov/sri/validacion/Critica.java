/*
 * Stand-in for the Critica type of the outside validation library (ec.gov.sri.validacion), which no
 * registry serves. Only the members that this project calls.
 */
package ec.gov.sri.validacion;

/**
 * Una crítica encontrada al validar un registro.
 */
public interface Critica {

    String getMensaje();
}
