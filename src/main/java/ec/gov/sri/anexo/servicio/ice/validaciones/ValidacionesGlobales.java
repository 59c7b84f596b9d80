package ec.gov.sri.anexo.servicio.ice.validaciones;

/**
 * Validaciones comunes a los anexos: identificaciones y teléfonos.
 */
public final class ValidacionesGlobales {

    private static final int[] COEFICIENTES_CEDULA = { 2, 1, 2, 1, 2, 1, 2, 1, 2 };
    private static final int[] COEFICIENTES_RUC_PUBLICO = { 3, 2, 7, 6, 5, 4, 3, 2 };
    private static final int[] COEFICIENTES_RUC_JURIDICO = { 4, 3, 2, 7, 6, 5, 4, 3, 2 };

    /**
     * Prefijo telefónico de cada región seguido de los códigos de provincia que lo usan.
     */
    private static final String[][] PREFIJOS_PROVINCIAS = {
            { "02", "17", "23" },
            { "03", "02", "05", "06", "16", "18" },
            { "04", "09", "24" },
            { "05", "12", "13", "20" },
            { "06", "04", "08", "10", "15", "21", "22" },
            { "07", "01", "03", "07", "11", "14", "19" } };

    private ValidacionesGlobales() {
    }

    /**
     * Valida el número según el tipo de identificación: C cédula, R RUC, E extranjera (cualquier
     * texto no vacío), N sin identificación (solo "NA"). Cualquier otro tipo no es válido.
     */
    public static boolean validaIdentificacion(char tipo, String numero) {
        if (numero == null) {
            return false;
        }
        switch (tipo) {
        case 'C':
            return esCedulaValida(numero);
        case 'R':
            return esRucValido(numero);
        case 'E':
            return numero.trim().length() > 0;
        case 'N':
            return "NA".equals(numero);
        default:
            return false;
        }
    }

    /**
     * Indica si el teléfono tiene 9 dígitos y sus dos primeros son el prefijo de la provincia.
     */
    public static boolean validarTelefonoProvincia(String telefono, String codigoProvincia) {
        if (telefono == null || !telefono.matches("\\d{9}")) {
            return false;
        }
        for (final String[] prefijo : PREFIJOS_PROVINCIAS) {
            for (int i = 1; i < prefijo.length; i++) {
                if (prefijo[i].equals(codigoProvincia)) {
                    return telefono.startsWith(prefijo[0]);
                }
            }
        }
        return false;
    }

    private static boolean esCedulaValida(String cedula) {
        if (!cedula.matches("\\d{10}")) {
            return false;
        }
        final int provincia = Integer.parseInt(cedula.substring(0, 2));
        if (((provincia < 1 || provincia > 24) && provincia != 30) || digito(cedula, 2) >= 6) {
            return false;
        }
        int suma = 0;
        for (int i = 0; i < COEFICIENTES_CEDULA.length; i++) {
            final int producto = digito(cedula, i) * COEFICIENTES_CEDULA[i];
            suma += producto > 9 ? producto - 9 : producto;
        }
        return (10 - suma % 10) % 10 == digito(cedula, 9);
    }

    private static boolean esRucValido(String ruc) {
        if (!ruc.matches("\\d{13}") || ruc.endsWith("000")) {
            return false;
        }
        final int tercerDigito = digito(ruc, 2);
        if (tercerDigito < 6) {
            return esCedulaValida(ruc.substring(0, 10));
        } else if (tercerDigito == 6) {
            return esModulo11Valido(ruc, COEFICIENTES_RUC_PUBLICO);
        } else if (tercerDigito == 9) {
            return esModulo11Valido(ruc, COEFICIENTES_RUC_JURIDICO);
        }
        return false;
    }

    /**
     * Aplica los coeficientes a los primeros dígitos; el dígito siguiente es el verificador.
     */
    private static boolean esModulo11Valido(String numero, int[] coeficientes) {
        int suma = 0;
        for (int i = 0; i < coeficientes.length; i++) {
            suma += digito(numero, i) * coeficientes[i];
        }
        final int residuo = suma % 11;
        if (residuo == 1) {
            return false;
        }
        return (residuo == 0 ? 0 : 11 - residuo) == digito(numero, coeficientes.length);
    }

    private static int digito(String numero, int posicion) {
        return numero.charAt(posicion) - '0';
    }
}
