/*
 * Stand-in for the CriticaEstandar class of the outside validation library (ec.gov.sri.validacion),
 * which no registry serves. Only the members that this project calls: nothing here reads the code
 * or the severity back, so only the message is kept.
 */
package ec.gov.sri.validacion;

/**
 * Crítica con código, severidad y mensaje.
 */
public class CriticaEstandar implements Critica {

    private final String mensaje;

    public CriticaEstandar(long codigo, Severidad severidad, String mensaje) {
        this.mensaje = mensaje;
    }

    @Override
    public String getMensaje() {
        return mensaje;
    }
}
