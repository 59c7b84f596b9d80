/*
 * Validates one IFI block as the digester parser feeds it child records, and holds the block's
 * header fields and the parsed detail lists. Each final-transaction record is copied into an
 * internal validation list and then checked against the fiscal period and a contract-field rule.
 * Each reversal record is checked against the period, then either matched by transaction number
 * against that copied list or passed to an external callback, and finally checked for duplicates.
 * Failed checks become error criticas added to the parser root taken from the record. Matching
 * only sees final transactions already processed, so those records must arrive before the
 * reversals that refer to them.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.xml;

import ec.gov.sri.anexo.servicio.core.validacion.DigesterBeanSupport;
import ec.gov.sri.anexo.servicio.mid.validaciones.digester.ParserValidacionIfi;
import ec.gov.sri.anexo.utils.DateUtil;
import ec.gov.sri.validacion.Critica;
import ec.gov.sri.validacion.CriticaEstandar;
import ec.gov.sri.validacion.Severidad;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Header fields are filled through the setters. Detail records reach the two public lists only
 * through the persist methods, while validation runs in the procesar methods.
 */
public class Ifi extends DigesterBeanSupport {

    private String codEstruc;
    private Integer codIfi;
    private String rucIfi;
    private String periodoFiscal;
    private Integer numTotalReg;
    private List<DetalleReversos> listaDetalleReversos;
    private List<DetalleTransacionesFinales> listaDetalleTransacionesFinales;
    /**
     * Holds copies of every final transaction seen so far. Only
     * existeReversoEnTransaccionesFinales reads it, and no accessor exposes it.
     */
    private List<DetalleTransacionesFinales> listaDetalleTransacionesFinalesValidacion;

    /**
     * All three lists start empty, so the add calls never see null.
     */
    public Ifi() {
        this.listaDetalleReversos = new ArrayList<DetalleReversos>();
        this.listaDetalleTransacionesFinales = new ArrayList<DetalleTransacionesFinales>();
        this.listaDetalleTransacionesFinalesValidacion = new ArrayList<DetalleTransacionesFinales>();
    }

    /**
     * Delegates to the given item's processNode and does not touch this instance's state.
     */
    public void procesarIfi(Ifi item) {
        item.processNode();
    }

    public void procesarReversos(DetalleReversos item) {
        // The root is cast to ParserValidacionIfi, which holds the criticas and both callbacks; a
        // root of another type fails with ClassCastException.
        final ParserValidacionIfi root = (ParserValidacionIfi) item.getRoot();
        // Accepts "MM/YYYY", with the month at index 0, or a three-part form whose last two parts
        // are month and year, so "01/03/2020" gives mes "03" and anio "2020". Any other shape
        // leaves both empty, and the later Integer.valueOf calls then throw NumberFormatException.
        final String[] valoresPeriodoFiscal = periodoFiscal.split("/");
        String mes = "";
        String anio = "";
        if (valoresPeriodoFiscal.length == 2) {
            mes = valoresPeriodoFiscal[0];
            anio = valoresPeriodoFiscal[1];
        } else if (valoresPeriodoFiscal.length == 3) {
            mes = valoresPeriodoFiscal[1];
            anio = valoresPeriodoFiscal[2];
        }

        // Creo el mensaje
        final StringBuilder datosRegistro = new StringBuilder();
        // Most criticas below share this prefix. It starts with a line break, so each message
        // begins on its own line.
        datosRegistro.append("\r\nEn el Registro de Reversos con 'Número de Transacción': ");
        datosRegistro.append(item.getNumeroTrx());
        datosRegistro.append(", ");

        // Errors only when the exemption code is "04", the reversal type is "S" and the informant
        // RUC differs from the single fixed RUC; any other combination passes.
        if ("04".equals(item.getExentRev()) && !"1760002600001".equals(rucIfi) && "S".equals(item.getTipoTrxRev())) {
            final Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                    + "el campo 'Exento' puede ser igual a 04 solo cuando el "
                    + "informante sea el Banco Central del Ecuador.");
            root.addCritica(c);
        }

        // Three exclusive branches compare the original transaction date with the period. A later
        // year, or a later month in the same year, is an error; the same month triggers matching;
        // an earlier month falls through to the callback check below.
        final Date fechaTransaccion = DateUtil.stringADateFecha(item.getFechaTrxOrig());
        if (DateUtil.obtenerAnio(fechaTransaccion) > Integer.valueOf(anio)) {
            final Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                    + "el campo 'Fecha transacción original': " + DateUtil.formatearFecha(fechaTransaccion)
                    + ", debe ser menor o igual al período fiscal: " + periodoFiscal + ".");
            root.addCritica(c);
        } else if (DateUtil.obtenerAnio(fechaTransaccion).equals(Integer.valueOf(anio))
                && DateUtil.obtenerMes(fechaTransaccion) > Integer.valueOf(mes)) {

            final Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                    + "el campo 'Fecha transacción original': " + DateUtil.formatearFecha(fechaTransaccion)
                    + ", debe ser menor o igual al período fiscal: " + periodoFiscal + ".");
            root.addCritica(c);
        } else if (DateUtil.obtenerAnio(fechaTransaccion).equals(Integer.valueOf(anio))
                && DateUtil.obtenerMes(fechaTransaccion).equals(Integer.valueOf(mes))) {
            // The lookup runs twice, once to test and once to fetch. Both calls return the same
            // last match because the list does not change between them.
            if (existeReversoEnTransaccionesFinales(item) == null) {
                final Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                        + "el Detalle de Reverso con número de transacción original:" + item.getNumeroTrx()
                        + ", no se encuentra en la lista de Transacciones Finales.");
                root.addCritica(c);
            } else {
                final DetalleTransacionesFinales detalle = existeReversoEnTransaccionesFinales(item);
                // Errors only when compareTo returns exactly 1, meaning the reversed amount
                // exceeds the original; equal amounts pass.
                if (item.getMontoRev().compareTo(detalle.getMontoTrx()) == 1) {
                    final Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Monto de la Transferencia Reversada en Dólares': " + item.getMontoRev()
                            + ", no puede ser mayor al campo 'Monto Transferido en Dólares': " + detalle.getMontoTrx()
                            + " al que pertenece el reverso.");
                    root.addCritica(c);
                }

            }
        }

        // Si la fecha de la transaccion original es anterior al periodo fiscal se
        // valida con el callback de reversos
        if (DateUtil.obtenerAnio(fechaTransaccion) < Integer.valueOf(anio)
                || (DateUtil.obtenerAnio(fechaTransaccion).equals(Integer.valueOf(anio))
                        && DateUtil.obtenerMes(fechaTransaccion) < Integer.valueOf(mes))) {
            // Reached only for original dates before the period month, for example a date in 2019
            // or February 2020 when the period is "03/2020". The callback returns null when valid,
            // otherwise a message that is appended to the prefix.
            final String mensaje = root.getCallbackReversos().validar("IFI",
                    item.getNumeroTrx(),
                    item.getFechaTrxOrig(),
                    item.getTipoTrxRev(),
                    item.getMotTrxRev());
            if (mensaje != null) {
                final Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + mensaje);
                root.addCritica(c);
            }

        }

        // Fecha de reverso que no este en periodo fiscal
        final Date fechaReverso = DateUtil.stringADateFecha(item.getFechaRev());

        // The reversal itself must fall in the exact period month, so for "03/2020" a reversal
        // dated April 2020 or March 2019 is rejected.
        if (!DateUtil.obtenerAnio(fechaReverso).equals(Integer.valueOf(anio))
                || !DateUtil.obtenerMes(fechaReverso).equals(Integer.valueOf(mes))) {
            final Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                    + "el campo 'Fecha de Reverso de la Transacción': " + DateUtil.formatearFecha(fechaReverso)
                    + " no corresponde al período fiscal: " + periodoFiscal + ".");
            root.addCritica(c);
        }

        // The callback receives the item and the tag "IFI"; a true result marks the record as a
        // duplicate.
        if (root.getCallbackDuplicados().validate(new Object[] { item, "IFI" })) {
            final Critica c = new CriticaEstandar(1L, Severidad.ERROR,
                    "\r\nEl registro de Reversos con 'Número de Transacción': " + item.getNumeroTrx()
                            + ", se encuentra duplicado.");
            root.addCritica(c);
        }
        // processNode runs last, after every critica for this record has been added.
        item.processNode();
    }

    /**
     * Scans the whole copied list and keeps the last entry whose transaction number equals the
     * reversal's, so the latest copy wins when numbers repeat. Returns null when nothing matches,
     * including when no final transaction has been processed yet.
     */
    public DetalleTransacionesFinales existeReversoEnTransaccionesFinales(final DetalleReversos detalleReversos) {
        DetalleTransacionesFinales detalle = null;
        for (final DetalleTransacionesFinales detalleTransacionesFinales : listaDetalleTransacionesFinalesValidacion) {

            if (detalleTransacionesFinales.getNumeroTrx().equals(detalleReversos.getNumeroTrx())) {
                detalle = detalleTransacionesFinales;
            }

        }
        return detalle;
    }

    public void procesarTransacionesFinales(DetalleTransacionesFinales item) {
        // The copy is stored before any check, so a reversal can match even a final transaction
        // that itself fails validation.
        listaDetalleTransacionesFinalesValidacion.add(new DetalleTransacionesFinales(item.getNumeroTrx(),
                item.getTipoTrx(), item.getFechaTrx(), item.getTipoIdLoc(), item.getNumIdLoc(), item.getPais(),
                item.getMontoTrx()));

        ParserValidacionIfi root = (ParserValidacionIfi) item.getRoot();
        final StringBuilder datosRegistro = new StringBuilder();
        // Unlike the reversal messages, this prefix has no leading line break.
        datosRegistro.append("En el Registro de Transacciones Finales con Número de Transacción: ");
        datosRegistro.append(item.getNumeroTrx());
        datosRegistro.append(", ");
        // Applies the same exemption rule as for reversals, using the transaction type field
        // instead.
        if ("04".equals(item.getExent()) && !"1760002600001".equals(rucIfi) && "S".equals(item.getTipoTrx())) {
            final Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                    + "el campo 'Exento' puede ser igual a 04 solo cuando el "
                    + "informante sea el Banco Central del Ecuador.");
            root.addCritica(c);
        }

        String mes = "";
        String anio = "";
        // Uses the same period parsing as procesarReversos and fails the same way on other shapes.
        final String[] valoresPeriodoFiscal = periodoFiscal.split("/");
        if (valoresPeriodoFiscal.length == 2) {
            mes = valoresPeriodoFiscal[0];
            anio = valoresPeriodoFiscal[1];
        } else if (valoresPeriodoFiscal.length == 3) {
            mes = valoresPeriodoFiscal[1];
            anio = valoresPeriodoFiscal[2];
        }

        final Date fechaTransaccion = DateUtil.stringADateFecha(item.getFechaTrx());

        // Unlike reversals, a final transaction must lie within the period month itself; any other
        // month or year is an error.
        if (!DateUtil.obtenerAnio(fechaTransaccion).equals(Integer.valueOf(anio))
                || !DateUtil.obtenerMes(fechaTransaccion).equals(Integer.valueOf(mes))) {
            final Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                    + "el campo 'Fecha de la transacción' no corresponde al período fiscal.");
            root.addCritica(c);
        }

        // For motive "210", the contract field is required when the period year is the text "2008"
        // and must be empty for any other year. Other motives skip this rule.
        if ("210".equals(item.getMotTrx())) {
            if ("2008".equals(anio)) {
                // Null and the empty string are both treated as missing.
                if (item.getContReas() == null || "".equals(item.getContReas())) {
                    final Critica c = new CriticaEstandar(1L, Severidad.ERROR,
                            datosRegistro.toString() + "el campo 'Contrato de reaseguro' es requerido.");
                    root.addCritica(c);
                }
            } else {
                if (item.getContReas() != null && item.getContReas().length() != 0) {
                    final Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Contrato de reaseguro' es requerido solo para el 2008.");
                    root.addCritica(c);
                }
            }
        }

        // Uses the same duplicate callback and tag as reversals, with a message naming the
        // final-transaction record.
        if (root.getCallbackDuplicados().validate(new Object[] { item, "IFI" })) {
            final Critica c = new CriticaEstandar(1L, Severidad.ERROR,
                    "\r\nEl registro de Transacciones Finales con 'Número de Transacción': " + item.getNumeroTrx()
                            + ", se encuentra duplicado.");
            root.addCritica(c);
        }

        // processNode runs only after this record's checks, and after its copy was added to the
        // validation list.
        item.processNode();
    }

    /**
     * Appends without validation. The getter returns this same list rather than a copy.
     */
    public void persistDetalleReversos(final DetalleReversos item) {
        this.listaDetalleReversos.add(item);
    }

    /**
     * Fills the public list only; reversal matching reads the separate validation list filled by
     * procesarTransacionesFinales.
     */
    public void persistDetalleTransacionesFinales(final DetalleTransacionesFinales item) {
        this.listaDetalleTransacionesFinales.add(item);
    }

    public String getCodEstruc() {
        return codEstruc;
    }

    public void setCodEstruc(String codEstruc) {
        this.codEstruc = codEstruc;
    }

    public String getRucIfi() {
        return rucIfi;
    }

    public void setRucIfi(String rucIfi) {
        this.rucIfi = rucIfi;
    }

    public String getPeriodoFiscal() {
        return periodoFiscal;
    }

    public void setPeriodoFiscal(String periodoFiscal) {
        this.periodoFiscal = periodoFiscal;
    }
    
    public Integer getCodIfi() {
        return codIfi;
    }

    public void setCodIfi(Integer codIfi) {
        this.codIfi = codIfi;
    }

    public Integer getNumTotalReg() {
        return numTotalReg;
    }

    public void setNumTotalReg(Integer numTotalReg) {
        this.numTotalReg = numTotalReg;
    }

    public List<DetalleReversos> getListaDetalleReversos() {
        return listaDetalleReversos;
    }

    /**
     * Replaces the list reference, so later persist calls add to the supplied list.
     */
    public void setListaDetalleReversos(List<DetalleReversos> listaDetalleReversos) {
        this.listaDetalleReversos = listaDetalleReversos;
    }

    public List<DetalleTransacionesFinales> getListaDetalleTransacionesFinales() {
        return listaDetalleTransacionesFinales;
    }

    public void setListaDetalleTransacionesFinales(List<DetalleTransacionesFinales> listaDetalleTransacionesFinales) {
        this.listaDetalleTransacionesFinales = listaDetalleTransacionesFinales;
    }

    /**
     * Prints only the header fields, not the detail lists, separated by the platform line
     * separator.
     */
    @Override
    public String toString() {
        final String NL = System.getProperty("line.separator");
        final StringBuilder sb = new StringBuilder();
        sb.append("[Ifi]").append(NL);
        sb.append("  codEstruc: " + this.codEstruc).append(NL);
        sb.append("  codIfi: " + this.codIfi).append(NL);
        sb.append("  rucIfi: " + this.rucIfi).append(NL);
        sb.append("  periodoFiscal: " + this.periodoFiscal).append(NL);
        sb.append("  numTotalReg: " + this.numTotalReg).append(NL);
        return sb.toString();
    }
}
