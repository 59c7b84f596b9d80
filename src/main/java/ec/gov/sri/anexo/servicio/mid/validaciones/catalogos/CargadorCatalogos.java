/*
 * Reads the catalogos.txt classpath resource line by line and groups its codes into one map per
 * catalog name inside the given VariablesGlobales. Each code maps to an ElementoCatalogo that
 * holds its optional validity dates, so later lookups fetch a catalog by name and then an element
 * by its code.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.catalogos;

import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.utils.DateUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Carga los catálogos de /catalogos.txt en las variables globales, un mapa por catálogo bajo su
 * nombre. Cada línea es: catálogo;código;fecha de inicio;fecha de fin (las fechas pueden faltar).
 */
public final class CargadorCatalogos {

    /** El único catálogo cuya clave es un Integer. */
    private static final String CATALOGO_FORMA_PAGO = "rigMidFormaPagoMapaSB";

    private CargadorCatalogos() {
    }

    /**
     * VariablesGlobales stores plain Object values, so each catalog map is cast unchecked.
     */
    @SuppressWarnings("unchecked")
    public static void cargar(VariablesGlobales variables) throws IOException {
        final BufferedReader lector = new BufferedReader(new InputStreamReader(
                CargadorCatalogos.class.getResourceAsStream("/catalogos.txt"), StandardCharsets.UTF_8));
        try {
            String linea;
            while ((linea = lector.readLine()) != null) {
                // The -1 limit keeps trailing empty fields, so a line with both dates blank still
                // yields four fields. A date field that is not dd/MM/yyyy becomes a null,
                // open-ended date.
                final String[] campos = linea.trim().split(";", -1);
                // Lines with no code field, such as blank lines, are skipped.
                if (campos.length < 2) {
                    continue;
                }
                Map<Object, ElementoCatalogo> catalogo = (Map<Object, ElementoCatalogo>) variables.getVariable(campos[0]);
                if (catalogo == null) {
                    catalogo = new HashMap<Object, ElementoCatalogo>();
                    variables.setVariable(campos[0], catalogo);
                }
                // Only the payment-form catalog is keyed by Integer, so a non-numeric code there
                // throws NumberFormatException. A repeated code replaces the earlier element.
                final Object clave = CATALOGO_FORMA_PAGO.equals(campos[0]) ? Integer.valueOf(campos[1]) : campos[1];
                catalogo.put(clave, new ElementoCatalogo(campos[1],
                        campos.length > 2 ? DateUtil.stringADateFecha(campos[2]) : null,
                        campos.length > 3 ? DateUtil.stringADateFecha(campos[3]) : null));
            }
        } finally {
            lector.close();
        }
    }
}
