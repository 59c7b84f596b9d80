package ec.gov.sri.anexo.servicio.core.validacion;

/**
 * Base de los beans que construye el parser. El parser se asigna como raíz al crear cada bean.
 */
public abstract class DigesterBeanSupport {

    private ProcesadorNodos root;

    public ProcesadorNodos getRoot() {
        return root;
    }

    public void setRoot(ProcesadorNodos root) {
        this.root = root;
    }

    /**
     * Entrega el bean a su parser, que ejecuta el concepto que le corresponde.
     */
    public void processNode() {
        root.procesarNodo(this);
    }
}
