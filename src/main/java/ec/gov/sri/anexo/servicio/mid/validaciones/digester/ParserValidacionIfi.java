/*
 * Turns an IFI XML file into beans and validates each one as it is read. Rules registered in the
 * constructor build an Ifi and its detail records from same-named child elements, set this parser
 * as each bean's root, and copy periodoFiscal into mesFiscalMid and anioFiscalMid. A bean's
 * processNode reaches procesarNodo here, and critiques from Ifi and from the concept gather in one
 * list.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.digester;

import ec.gov.sri.anexo.servicio.core.validacion.CallbackDuplicados;
import ec.gov.sri.anexo.servicio.core.validacion.CriticasConceptoHandler;
import ec.gov.sri.anexo.servicio.core.validacion.DigesterBeanSupport;
import ec.gov.sri.anexo.servicio.core.validacion.ProcesadorNodos;
import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.servicio.mid.validaciones.conceptos.ConceptoDetalleTransaccionesFinales;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleReversos;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.Ifi;
import ec.gov.sri.validacion.Critica;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.beanutils.converters.BigDecimalConverter;
import org.apache.commons.beanutils.converters.IntegerConverter;
import org.apache.commons.beanutils.converters.LongConverter;
import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Lee un archivo IFI y valida cada registro al leerlo. Es también el handler de las críticas: las
 * de Ifi y las del concepto quedan en una sola lista.
 */
public class ParserValidacionIfi extends Digester implements CriticasConceptoHandler, ProcesadorNodos {

    static {
        // Un elemento numérico vacío se lee como ausente (null), igual que uno que falta.
        ConvertUtils.register(new BigDecimalConverter(null), BigDecimal.class);
        // ConvertUtils registrations are JVM-wide, so any other BeanUtils conversion of these
        // types in the process also maps empty text to null.
        ConvertUtils.register(new IntegerConverter(null), Integer.class);
        ConvertUtils.register(new LongConverter(null), Long.class);
    }

    private final CallbackReversos callbackReversos;
    private final ConceptoDetalleTransaccionesFinales conceptoTransaccionesFinales;
    /**
     * This list is never cleared, so a parser reused for a second file still holds the first
     * file's critiques.
     */
    private final List<Critica> criticas = new ArrayList<Critica>();
    private CallbackDuplicados callbackDuplicados;

    public ParserValidacionIfi(final VariablesGlobales variables, CallbackReversos callbackReversos) {
        this.callbackReversos = callbackReversos;
        // Set before the concept is built, so the value is already in the variables whenever the
        // concept reads it.
        variables.setVariable("tipoDocumentoMid", "IFI");
        this.conceptoTransaccionesFinales = new ConceptoDetalleTransaccionesFinales(this, variables);

        agregarBean("ifi", Ifi.class);
        addRule("ifi/periodoFiscal", new Rule() {
            @Override
            public void body(String namespace, String name, String text) {
                // Misma lectura que Ifi: "MM/YYYY" o "DD/MM/YYYY".
                final String[] valores = text.trim().split("/");
                // "03/2009" gives month 3 and year 2009, and "15/03/2009" gives the same from its
                // last two parts. Any other shape leaves both variables unset, and non-numeric
                // parts throw NumberFormatException.
                if (valores.length == 2 || valores.length == 3) {
                    variables.setVariable("mesFiscalMid", Integer.valueOf(valores[valores.length - 2]));
                    variables.setVariable("anioFiscalMid", Integer.valueOf(valores[valores.length - 1]));
                }
            }
        });
        addCallMethod("ifi", "procesarIfi", 1, new Class<?>[] { Ifi.class });
        // Passes the Ifi on top of the stack as the argument, so procesarIfi runs on that Ifi with
        // itself when the ifi element closes, after all its records.
        addCallParam("ifi", 0, true);

        agregarBean("ifi/detalleTransacionesFinales", DetalleTransacionesFinales.class);
        addSetNext("ifi/detalleTransacionesFinales", "procesarTransacionesFinales");
        // Digester runs end rules in reverse registration order, so persist is called on the
        // parent Ifi before procesar for each closed record.
        addSetNext("ifi/detalleTransacionesFinales", "persistDetalleTransacionesFinales");

        agregarBean("ifi/detalleReversos", DetalleReversos.class);
        addSetNext("ifi/detalleReversos", "procesarReversos");
        addSetNext("ifi/detalleReversos", "persistDetalleReversos");
    }

    /**
     * Crea el bean en el patrón, le asigna este parser como raíz y lee cada propiedad de un
     * elemento hijo del mismo nombre.
     */
    private void agregarBean(String patron, Class<?> clase) {
        addObjectCreate(patron, clase);
        // This rule is registered after the object-create rule, so its begin sees the new bean on
        // top of the stack. A class that does not extend DigesterBeanSupport fails the cast.
        addRule(patron, new Rule() {
            @Override
            public void begin(String namespace, String name, Attributes attributes) {
                ((DigesterBeanSupport) getDigester().peek()).setRoot(ParserValidacionIfi.this);
            }
        });
        for (final PropertyDescriptor propiedad : PropertyUtils.getPropertyDescriptors(clase)) {
            // The class property has no setter and root is set above, so neither gets an element
            // rule. Each remaining element name must equal its property name.
            if (propiedad.getWriteMethod() != null && !"root".equals(propiedad.getName())) {
                addBeanPropertySetter(patron + "/" + propiedad.getName());
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        // A fresh detector per document limits duplicate checks to one file; super.startDocument
        // keeps Digester's own setup.
        callbackDuplicados = new CallbackDuplicados();
        super.startDocument();
    }

    /**
     * Ejecuta el concepto que corresponde a la clase del registro; Ifi y DetalleReversos no
     * tienen concepto.
     */
    @Override
    public void procesarNodo(DigesterBeanSupport nodo) {
        if (nodo instanceof DetalleTransacionesFinales) {
            conceptoTransaccionesFinales.validarConcepto(nodo);
        }
    }

    @Override
    public void addCritica(Critica critica) {
        criticas.add(critica);
    }

    public List<Critica> getCriticas() {
        return criticas;
    }

    public CallbackReversos getCallbackReversos() {
        return callbackReversos;
    }

    public CallbackDuplicados getCallbackDuplicados() {
        return callbackDuplicados;
    }
}
