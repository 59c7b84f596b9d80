package ec.gov.sri.anexo.servicio.core.validacion;

import ec.gov.sri.validacion.Critica;

/**
 * Base de los conceptos: cada uno valida un tipo de registro y entrega sus críticas al handler.
 * Las variables globales las guarda cada concepto para sí.
 */
public abstract class Concepto {

    private CriticasConceptoHandler criticasHandler;

    public void inicializar(CriticasConceptoHandler criticasHandler, VariablesGlobales variables) {
        this.criticasHandler = criticasHandler;
    }

    public void addCritica(Critica critica) {
        criticasHandler.addCritica(critica);
    }

    public abstract void validarConcepto(Object obj);
}
