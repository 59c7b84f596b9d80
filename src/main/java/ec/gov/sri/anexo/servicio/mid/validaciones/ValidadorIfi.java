/*
 * Command-line entry point that loads the catalogs into shared variables, then parses and
 * validates the IFI file given as the first argument. It prints the parsed Ifi, its record counts
 * and every critique the parser collected.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones;

import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.servicio.mid.validaciones.catalogos.CargadorCatalogos;
import ec.gov.sri.anexo.servicio.mid.validaciones.digester.CallbackReversosArchivo;
import ec.gov.sri.anexo.servicio.mid.validaciones.digester.ParserValidacionIfi;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.Ifi;
import ec.gov.sri.validacion.Critica;

import java.io.File;

/**
 * Valida un archivo IFI e imprime lo leído y sus críticas.
 */
public final class ValidadorIfi {

    private ValidadorIfi() {
    }

    /**
     * @param args el archivo IFI y, opcional, el archivo de transacciones de períodos anteriores.
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("Uso: java -jar validacion-ifi.jar <archivo IFI> [<períodos anteriores>]");
            // Exit status 2 means the file argument is missing; nothing is parsed.
            System.exit(2);
        }
        final VariablesGlobales variables = new VariablesGlobales();
        // The catalogs go in before the parser and its concept are built on the same variables.
        CargadorCatalogos.cargar(variables);
        final ParserValidacionIfi parser = new ParserValidacionIfi(variables,
                new CallbackReversosArchivo(args.length > 1 ? args[1] : null));
        // Digester returns the root object, which is the Ifi created for the ifi element.
        final Ifi ifi = (Ifi) parser.parse(new File(args[0]));

        System.out.print(ifi);
        System.out.println("Transacciones finales: " + ifi.getListaDetalleTransacionesFinales().size());
        System.out.println("Reversos: " + ifi.getListaDetalleReversos().size());
        for (final Critica critica : parser.getCriticas()) {
            // A message can start with a line break, as the concept test shows, so trim keeps one
            // critique per line.
            System.out.println(critica.getMensaje().trim());
        }
        System.out.println("Críticas: " + parser.getCriticas().size());
    }
}
