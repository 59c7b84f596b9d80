package ec.gov.sri.anexo.servicio.mid.validaciones.digester;

/**
 * Consulta de las declaraciones de períodos anteriores, para los reversos cuya transacción
 * original es anterior al período fiscal.
 */
public interface CallbackReversos {

    /**
     * Devuelve el mensaje de la crítica, o null cuando la transacción original consta con esa
     * fecha, tipo y motivo.
     */
    String validar(String tipoDocumento, String numeroTrx, String fechaTrxOrig, String tipoTrxRev,
            String motTrxRev);
}
