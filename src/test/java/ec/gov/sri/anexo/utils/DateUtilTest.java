/*
 * Checks DateUtil's date helpers: strict dd/MM/yyyy parsing that gives null instead of failing, a
 * minimum-year check, whether a catalog entry's start and end dates cover a fiscal month, and
 * reflective lookup of a Date getter by its name.
 */
package ec.gov.sri.anexo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;

public class DateUtilTest {

    private static Date fecha(String texto) {
        return DateUtil.stringADateFecha(texto);
    }

    @Test
    public void leeSoloFechasRealesDdMmYyyy() {
        final Date fecha = fecha("31/12/2009");
        assertEquals(Integer.valueOf(2009), DateUtil.obtenerAnio(fecha));
        assertEquals(Integer.valueOf(12), DateUtil.obtenerMes(fecha));
        assertEquals("31/12/2009", DateUtil.formatearFecha(fecha));
        // An impossible day, a single-digit day or month, trailing characters and null input all
        // give null, so parsing is not lenient.
        assertNull(fecha("31/02/2009"));
        assertNull(fecha("1/3/2009"));
        assertNull(fecha("01/03/2009x"));
        assertNull(fecha(null));
    }

    @Test
    public void verificaFechaYAnioMinimo() {
        assertTrue(DateUtil.verificarFecha("01/01/2000", 2000));
        assertFalse(DateUtil.verificarFecha("31/12/1999", 2000));
        // A well-formed string with an impossible day fails even though its year meets the
        // minimum.
        assertFalse(DateUtil.verificarFecha("30/02/2009", 2000));
    }

    @Test
    public void elElementoDelCatalogoDebeEstarVigenteEnElMesFiscal() {
        // A start of 31 March falls inside March 2009 and a start of 1 April falls after it. A
        // null end leaves the entry open. An end of 1 March still reaches into March, while an end
        // of 28 February does not.
        assertTrue(DateUtil.esValidoFechaPeriodoFiscalFechasCatalogo(fecha("31/03/2009"), null, 2009, 3));
        assertFalse(DateUtil.esValidoFechaPeriodoFiscalFechasCatalogo(fecha("01/04/2009"), null, 2009, 3));
        assertTrue(DateUtil.esValidoFechaPeriodoFiscalFechasCatalogo(fecha("01/01/2008"), fecha("01/03/2009"), 2009, 3));
        assertFalse(DateUtil.esValidoFechaPeriodoFiscalFechasCatalogo(fecha("01/01/2008"), fecha("28/02/2009"), 2009, 3));
    }

    @Test
    public void obtieneLaFechaPorElNombreDelGetter() {
        final Date fecha = fecha("15/03/2009");
        final Object elemento = new Object() {
            @SuppressWarnings("unused")
            public Date getFechaInicio() {
                return fecha;
            }
        };
        assertEquals(fecha, DateUtil.obtenerFechaPorNombreMetodo(elemento, "getFechaInicio"));
        // A getter the object does not have gives null rather than an exception.
        assertNull(DateUtil.obtenerFechaPorNombreMetodo(elemento, "getFechaFin"));
    }
}
