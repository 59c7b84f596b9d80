/*
 * Runs the IFI parser end to end on small XML documents built in memory, then checks the exact
 * list of criticism messages it collects. Each test gets a new parser from nuevoParser, with
 * catalogs loaded into new global variables and a reversal callback that reads the earlier-periods
 * text file. No parse state carries over from one document to the next. Each record is a
 * known-good transaction or reversal with a few fields changed, so each expected message comes
 * from one changed field. assertCriticas checks both the count and the order of the messages, so
 * they must match the order the parser emits them.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.digester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.servicio.mid.validaciones.catalogos.CargadorCatalogos;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.Ifi;
import ec.gov.sri.validacion.Critica;
import org.junit.Test;

import java.io.File;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParserValidacionIfiTest {

    private static final String RUC_BANCO_CENTRAL = "1760002600001";
    /**
     * Tag and value pairs for a transaction that passes every check in a March 2009 filing.
     * registro reads the array two entries at a time, so its length must stay even.
     */
    private static final String[] TRANSACCION_BUENA = { "numeroTrx", "1", "tipoTrx", "S", "fechaTrx", "05/03/2009",
            "tipoIdLoc", "C", "numIdLoc", "1710034065", "provLoc", "17", "cantLoc", "01", "pais", "840",
            "montoTrx", "1500.00", "exent", "01", "montoExent", "1500.00", "motTrx", "101", "formaTrx", "10",
            "codMonTrx", "USD", "entidadTrx", "D", "revTrx", "N", "trxImp", "NI" };
    /**
     * Tag and value pairs for a good reversal. Its numeroTrx of 1 and original date match
     * TRANSACCION_BUENA, and its amount of 500.00 is below that transaction's 1500.00.
     */
    private static final String[] REVERSO_BUENO = { "numeroTrx", "1", "exentRev", "01", "tipoTrxRev", "S",
            "fechaTrxOrig", "05/03/2009", "montoRev", "500.00", "motTrxRev", "101", "fechaRev", "25/03/2009" };

    /**
     * Set by leer, or directly by a test. criticas reads the messages from whichever parse ran
     * last.
     */
    private ParserValidacionIfi parser;

    /** Crea el parser como el arranque: catálogos del cargador y el archivo de períodos anteriores. */
    private ParserValidacionIfi nuevoParser() throws Exception {
        final VariablesGlobales variables = new VariablesGlobales();
        CargadorCatalogos.cargar(variables);
        return new ParserValidacionIfi(variables, new CallbackReversosArchivo("ejemplo/anteriores.txt"));
    }

    /**
     * Puts rucIfi and periodoFiscal first under the ifi root, then the records in the order given.
     * It parses with a new parser stored in the field, so later assertions see only this document.
     */
    private void leer(String rucIfi, String periodo, String... registros) throws Exception {
        final StringBuilder xml = new StringBuilder("<ifi><rucIfi>" + rucIfi + "</rucIfi><periodoFiscal>" + periodo
                + "</periodoFiscal>");
        for (final String registro : registros) {
            xml.append(registro);
        }
        parser = nuevoParser();
        parser.parse(new StringReader(xml.append("</ifi>").toString()));
    }

    /** El registro base con los campos cambiados; un valor null quita el campo. */
    private static String registro(String etiqueta, String[] base, String... cambios) {
        // LinkedHashMap keeps the base field order. A put on an existing key replaces the value in
        // place, so a changed field keeps its position, while a new key such as telfLoc is added
        // at the end.
        final Map<String, String> campos = new LinkedHashMap<String, String>();
        for (int i = 0; i < base.length; i += 2) {
            campos.put(base[i], base[i + 1]);
        }
        for (int i = 0; i < cambios.length; i += 2) {
            campos.put(cambios[i], cambios[i + 1]);
        }
        final StringBuilder xml = new StringBuilder("<" + etiqueta + ">");
        for (final Map.Entry<String, String> campo : campos.entrySet()) {
            // A null value leaves the element out, as with trxImp set to null. An empty string
            // still writes an empty element, and unNumeroVacioSeLeeComoAusente relies on that.
            if (campo.getValue() != null) {
                xml.append("<" + campo.getKey() + ">" + campo.getValue() + "</" + campo.getKey() + ">");
            }
        }
        return xml.append("</" + etiqueta + ">").toString();
    }

    private static String transaccion(String... cambios) {
        return registro("detalleTransacionesFinales", TRANSACCION_BUENA, cambios);
    }

    private static String reverso(String... cambios) {
        return registro("detalleReversos", REVERSO_BUENO, cambios);
    }

    private List<String> criticas() {
        final List<String> mensajes = new ArrayList<String>();
        for (final Critica critica : parser.getCriticas()) {
            // Messages are trimmed before matching, so leading or trailing whitespace does not
            // affect the comparison.
            mensajes.add(critica.getMensaje().trim());
        }
        return mensajes;
    }

    private void assertCriticas(String... fragmentos) {
        final List<String> mensajes = criticas();
        // The message list is used as the failure text, so a mismatch shows every criticism
        // produced. Called with no fragments, it asserts that there are no criticisms at all.
        assertEquals(mensajes.toString(), fragmentos.length, mensajes.size());
        for (int i = 0; i < fragmentos.length; i++) {
            // Matches by position and substring: fragment i must appear somewhere inside message
            // i.
            assertTrue(mensajes.get(i), mensajes.get(i).contains(fragmentos[i]));
        }
    }

    @Test
    public void leeElArchivoDeEjemploEnSuModelo() throws Exception {
        parser = nuevoParser();
        // Parses the sample file directly instead of going through leer, so the ruc and the period
        // come from the file itself.
        final Ifi ifi = (Ifi) parser.parse(new File("ejemplo/ifi-032009.xml"));

        assertEquals("IFI", ifi.getCodEstruc());
        assertEquals(Integer.valueOf(1001), ifi.getCodIfi());
        assertEquals("03/2009", ifi.getPeriodoFiscal());
        assertEquals(Integer.valueOf(5), ifi.getNumTotalReg());
        assertEquals(3, ifi.getListaDetalleTransacionesFinales().size());
        assertEquals(Long.valueOf(42345678), ifi.getListaDetalleTransacionesFinales().get(1).getTelfLoc());
        assertEquals(2, ifi.getListaDetalleReversos().size());
        assertEquals(new BigDecimal("250.00"), ifi.getListaDetalleReversos().get(1).getMontoRev());
        assertCriticas("Número de Transacción: 2009030003, el campo 'País' de origen de transferencia: 999");
    }

    @Test
    public void validaLasTransaccionesFinalesConLasReglasDeIfiYDelConcepto() throws Exception {
        // The first and last transactions are identical, so number 1 repeats, and its duplicate
        // message is expected last, after the per-record errors. Number 2 is dated April in a
        // March period and uses province 30, which brings a canton error as well. Number 3 uses
        // exemption 04 from an ordinary ruc.
        leer("1790012344001", "03/2009",
                transaccion(),
                transaccion("numeroTrx", "2", "fechaTrx", "05/04/2009", "provLoc", "30"),
                transaccion("numeroTrx", "3", "exent", "04"),
                transaccion());

        assertCriticas("Número de Transacción: 2, el campo 'Fecha de la transacción' no corresponde al período",
                "Número de Transacción: 2, el campo 'Provincia' del ordenante: 30, no es válido.",
                "Número de Transacción: 2, el campo 'Cantón' del ordenante: 01, no es válido.",
                "Número de Transacción: 3, el campo 'Exento' puede ser igual a 04 solo cuando",
                "'Número de Transacción': 1, se encuentra duplicado.");
    }

    @Test
    public void laExencion04SeAceptaDelBancoCentral() throws Exception {
        // Exemption 04, which is rejected for transaction 3 in the test above, is expected to
        // raise nothing when rucIfi is RUC_BANCO_CENTRAL. This holds on both a transaction and a
        // reversal.
        leer(RUC_BANCO_CENTRAL, "03/2009", transaccion("exent", "04"), reverso("exentRev", "04"));

        assertCriticas();
    }

    @Test
    public void validaLosReversosContraElArchivoYLosPeriodosAnteriores() throws Exception {
        // Checks reversals against the transactions in this document and against the
        // earlier-periods file. A reversal of 1500.01 exceeds the original 1500.00. Number
        // 2009020016 is absent from the earlier-periods file. An original date of 01/04/2009 falls
        // after the 03/2009 period.
        leer("1790012344001", "03/2009",
                reverso("numeroTrx", "7"),
                transaccion(),
                reverso(),
                reverso("montoRev", "1500.01"),
                reverso("numeroTrx", "2009020015", "fechaTrxOrig", "16/02/2009", "fechaRev", "01/04/2009"),
                reverso("numeroTrx", "2009020016", "fechaTrxOrig", "16/02/2009"),
                reverso("numeroTrx", "8", "fechaTrxOrig", "01/04/2009"));

        assertCriticas("transacción original:7, no se encuentra en la lista de Transacciones Finales.",
                "'Monto de la Transferencia Reversada en Dólares': 1500.01, no puede ser mayor",
                "'Número de Transacción': 1, se encuentra duplicado.",
                "'Fecha de Reverso de la Transacción': 01/04/2009 no corresponde al período fiscal: 03/2009.",
                "2009020016, la transacción original no consta en las declaraciones de períodos anteriores.",
                "'Fecha transacción original': 01/04/2009, debe ser menor o igual al período fiscal");
    }

    @Test
    public void unNumeroVacioSeLeeComoAusente() throws Exception {
        // An empty montoExent is expected to be read as absent and reported as required. An empty
        // isd raises no criticism.
        leer("1790012344001", "03/2009", transaccion("montoExent", "", "isd", ""));

        assertCriticas("el campo 'Monto Exento' es requerido.");
    }

    @Test
    public void elPeriodoConDiaLlegaAIfiYAlConcepto() throws Exception {
        // The period is written with a day, as 15/03/2008. The expected messages show that the
        // 2008 year reaches both the concept rule for motive 210 and the import field rule, which
        // applies only from 2009.
        leer("1790012344001", "15/03/2008", transaccion("fechaTrx", "05/03/2008", "motTrx", "210"));

        assertCriticas("el campo 'Contrato de reaseguro' es requerido.",
                "'Transacción corresponde a importación', es requerido solo a partir del 2009.");
    }

    @Test
    public void lasReglasLeenLasFechasYCodigosDelCatalogo() throws Exception {
        // December 2007 with trxImp left out. The exemption, motive and form codes that are
        // accepted in 2009 are expected to be rejected for this period.
        leer("1790012344001", "12/2007", transaccion("fechaTrx", "05/12/2007", "trxImp", null));
        assertCriticas("el campo 'Exento': 01, no es válido.",
                "el campo 'Motivo económico de la transacción': 101, no es válido.",
                "el campo 'Forma de Entrada - Salida de Divisas': 10, no es válido.");

        // The telephone value is expected to lose its leading zero, as 42345678 in the message
        // shows. Only the second transaction is expected to fail the province check.
        leer("1790012344001", "03/2011", transaccion("fechaTrx", "05/03/2011", "telfLoc", "022345678"),
                transaccion("numeroTrx", "2", "fechaTrx", "05/03/2011", "telfLoc", "042345678"));
        assertCriticas("Número de Transacción: 2, el campo 'Teléfono': 42345678, no pertenece a la provincia");
    }
}
