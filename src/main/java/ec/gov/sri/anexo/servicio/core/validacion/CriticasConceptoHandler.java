package ec.gov.sri.anexo.servicio.core.validacion;

import ec.gov.sri.validacion.Critica;

/**
 * Recibe las críticas que encuentra un concepto.
 */
public interface CriticasConceptoHandler {

    void addCritica(Critica critica);
}
