/*
 * Runs the transactions concept on one hand-built record, with catalogs loaded and document type
 * MID for March 2009, and checks the exact critiques it reports.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.conceptos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.servicio.mid.validaciones.catalogos.CargadorCatalogos;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;
import ec.gov.sri.validacion.Critica;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ConceptoDetalleTransaccionesFinalesTest {

    @Test
    public void otroTipoDeDocumentoIdentificaElRegistroYNoValidaLaFormaDePago() throws Exception {
        final VariablesGlobales variables = new VariablesGlobales();
        CargadorCatalogos.cargar(variables);
        // Unlike the IFI value ParserValidacionIfi sets, this type skips the payment-form check
        // according to the test name, and formaTrx 99 adds no critique.
        variables.setVariable("tipoDocumentoMid", "MID");
        variables.setVariable("anioFiscalMid", 2009);
        variables.setVariable("mesFiscalMid", 3);
        final List<Critica> criticas = new ArrayList<Critica>();
        final DetalleTransacionesFinales item = new DetalleTransacionesFinales("1", "S", "05/03/2009", "C",
                "1710034065", "840", new BigDecimal("1500.00"));
        item.setProvLoc("30");
        item.setCantLoc("01");
        item.setExent("01");
        item.setMontoExent(new BigDecimal("1500.00"));
        item.setMotTrx("101");
        item.setFormaTrx("99");
        item.setEntidadTrx("D");
        item.setRevTrx("N");
        item.setTrxImp("NI");

        // criticas::add serves as the CriticasConceptoHandler, since that interface has a single
        // method.
        new ConceptoDetalleTransaccionesFinales(criticas::add, variables).validarConcepto(item);

        // Only the province and canton critiques are expected. The first message names the record
        // by tipoTrx, fechaTrx, numIdLoc and pais, and it begins with a CRLF.
        assertEquals(2, criticas.size());
        assertEquals("\r\nEn el Registro de Transacciones Finales con Tipo de Transacción: S, Fecha de Transacción: "
                + "05/03/2009, Número de Identificación del Ordenante: 1710034065, Código de País de Origen: 840; "
                + "el campo 'Provincia' del ordenante: 30, no es válido.", criticas.get(0).getMensaje());
        assertTrue(criticas.get(1).getMensaje().endsWith("el campo 'Cantón' del ordenante: 01, no es válido."));
    }
}
