package ec.gov.sri.anexo.servicio.core.validacion;

/**
 * El parser que construye los beans: recibe cada bean ya leído para validarlo.
 */
public interface ProcesadorNodos {

    void procesarNodo(DigesterBeanSupport nodo);
}
