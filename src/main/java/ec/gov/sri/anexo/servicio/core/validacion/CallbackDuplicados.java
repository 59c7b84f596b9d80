package ec.gov.sri.anexo.servicio.core.validacion;

import org.apache.commons.beanutils.PropertyUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Detecta registros duplicados dentro de un mismo archivo. Se crea uno nuevo para cada lectura.
 */
public class CallbackDuplicados {

    private final Set<List<Object>> vistos = new HashSet<List<Object>>();

    /**
     * Recibe el registro y la etiqueta. Devuelve true cuando ya se vio, bajo la misma etiqueta, un
     * registro de la misma clase con el mismo numeroTrx.
     */
    public boolean validate(Object[] datos) {
        try {
            final Object numeroTrx = PropertyUtils.getProperty(datos[0], "numeroTrx");
            return !vistos.add(Arrays.asList(datos[1], datos[0].getClass(), numeroTrx));
        } catch (Exception e) {
            throw new IllegalArgumentException("El registro no tiene 'numeroTrx': " + datos[0], e);
        }
    }
}
