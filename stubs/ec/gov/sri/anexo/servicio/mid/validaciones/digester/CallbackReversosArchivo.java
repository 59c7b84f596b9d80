/*
 * Stand-in for the store of earlier filings, which cannot be had here. It reads those filings from
 * a plain text file, one earlier transaction a line:
 * tipoDocumento;numeroTrx;fechaTrx;tipoTrx;motTrx
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.digester;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Transacciones de períodos anteriores leídas de un archivo de texto.
 */
public class CallbackReversosArchivo implements CallbackReversos {

    private final Map<String, String[]> transacciones = new HashMap<String, String[]>();

    /**
     * @param ruta el archivo de períodos anteriores, o null para no tener ninguna transacción.
     */
    public CallbackReversosArchivo(String ruta) throws IOException {
        if (ruta != null) {
            for (final String linea : Files.readAllLines(Paths.get(ruta), StandardCharsets.UTF_8)) {
                final String[] campos = linea.trim().split(";");
                if (campos.length == 5) {
                    transacciones.put(campos[0] + ";" + campos[1], campos);
                }
            }
        }
    }

    @Override
    public String validar(String tipoDocumento, String numeroTrx, String fechaTrxOrig, String tipoTrxRev,
            String motTrxRev) {
        final String[] campos = transacciones.get(tipoDocumento + ";" + numeroTrx);
        if (campos == null) {
            return "la transacción original no consta en las declaraciones de períodos anteriores.";
        }
        if (!campos[2].equals(fechaTrxOrig) || !campos[3].equals(tipoTrxRev) || !campos[4].equals(motTrxRev)) {
            return "la fecha, el tipo o el motivo de la transacción original no coinciden con los "
                    + "declarados en períodos anteriores.";
        }
        return null;
    }
}
