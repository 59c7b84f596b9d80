package ec.gov.sri.anexo.utils;

import java.lang.reflect.Method;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Utilidades de fechas. Las fechas de los archivos son texto dd/MM/yyyy.
 */
public final class DateUtil {

    private static final String FORMATO_FECHA = "dd/MM/yyyy";

    private DateUtil() {
    }

    /**
     * Devuelve la fecha del texto dd/MM/yyyy, leída en forma estricta (31/02/2009 no es fecha), o
     * null cuando el texto no es una fecha.
     */
    public static Date stringADateFecha(String fecha) {
        if (fecha == null || !fecha.matches("\\d{2}/\\d{2}/\\d{4}")) {
            return null;
        }
        final SimpleDateFormat formato = new SimpleDateFormat(FORMATO_FECHA);
        formato.setLenient(false);
        return formato.parse(fecha, new ParsePosition(0));
    }

    public static Integer obtenerAnio(Date fecha) {
        return calendario(fecha).get(Calendar.YEAR);
    }

    /**
     * El mes de 1 a 12.
     */
    public static Integer obtenerMes(Date fecha) {
        return calendario(fecha).get(Calendar.MONTH) + 1;
    }

    public static String formatearFecha(Date fecha) {
        return new SimpleDateFormat(FORMATO_FECHA).format(fecha);
    }

    /**
     * Llama al getter sin argumentos del nombre dado y devuelve su fecha, o null cuando el método
     * no existe o la llamada falla.
     */
    public static Date obtenerFechaPorNombreMetodo(Object objeto, String nombreMetodo) {
        try {
            final Method metodo = objeto.getClass().getMethod(nombreMetodo);
            return (Date) metodo.invoke(objeto);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Indica si un elemento de catálogo vigente de inicio a fin está vigente en el mes fiscal: el
     * inicio no es posterior al último día del mes y el fin no es anterior al primero. Una fecha
     * null deja abierto ese extremo.
     */
    public static boolean esValidoFechaPeriodoFiscalFechasCatalogo(Date inicio, Date fin, Integer anio, Integer mes) {
        final Calendar calendario = Calendar.getInstance();
        calendario.clear();
        calendario.set(anio, mes - 1, 1);
        final Date primerDia = calendario.getTime();
        calendario.set(Calendar.DAY_OF_MONTH, calendario.getActualMaximum(Calendar.DAY_OF_MONTH));
        final Date ultimoDia = calendario.getTime();
        return (inicio == null || !inicio.after(ultimoDia)) && (fin == null || !fin.before(primerDia));
    }

    /**
     * Indica si el texto es una fecha dd/MM/yyyy real con año igual o mayor que anioMinimo.
     */
    public static boolean verificarFecha(String fecha, int anioMinimo) {
        final Date valor = stringADateFecha(fecha);
        return valor != null && obtenerAnio(valor) >= anioMinimo;
    }

    private static Calendar calendario(Date fecha) {
        final Calendar calendario = Calendar.getInstance();
        calendario.setTime(fecha);
        return calendario;
    }
}
