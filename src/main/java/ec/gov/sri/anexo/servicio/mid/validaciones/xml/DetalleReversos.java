/*
 * Bean for one reversal record of an IFI file. The parser creates one per detalleReversos element
 * and fills each property from the child element of the same name, so renaming a getter or setter
 * changes which element is read.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.xml;

import ec.gov.sri.anexo.servicio.core.validacion.DigesterBeanSupport;

import java.math.BigDecimal;

/**
 * Registro de Reversos del IFI. Las fechas son texto dd/MM/yyyy.
 */
public class DetalleReversos extends DigesterBeanSupport {

    /**
     * CallbackDuplicados reads a record's numeroTrx by this property name.
     */
    private String numeroTrx;
    private String exentRev;
    private String tipoTrxRev;
    /**
     * Kept as dd/MM/yyyy text; it matches the fechaTrxOrig argument of CallbackReversos.validar.
     */
    private String fechaTrxOrig;
    /**
     * Empty element text arrives here as null through the BigDecimal converter the parser
     * registers.
     */
    private BigDecimal montoRev;
    private String motTrxRev;
    private String fechaRev;

    public String getNumeroTrx() {
        return numeroTrx;
    }

    public void setNumeroTrx(String numeroTrx) {
        this.numeroTrx = numeroTrx;
    }

    public String getExentRev() {
        return exentRev;
    }

    public void setExentRev(String exentRev) {
        this.exentRev = exentRev;
    }

    public String getTipoTrxRev() {
        return tipoTrxRev;
    }

    public void setTipoTrxRev(String tipoTrxRev) {
        this.tipoTrxRev = tipoTrxRev;
    }

    public String getFechaTrxOrig() {
        return fechaTrxOrig;
    }

    public void setFechaTrxOrig(String fechaTrxOrig) {
        this.fechaTrxOrig = fechaTrxOrig;
    }

    public BigDecimal getMontoRev() {
        return montoRev;
    }

    public void setMontoRev(BigDecimal montoRev) {
        this.montoRev = montoRev;
    }

    public String getMotTrxRev() {
        return motTrxRev;
    }

    public void setMotTrxRev(String motTrxRev) {
        this.motTrxRev = motTrxRev;
    }

    public String getFechaRev() {
        return fechaRev;
    }

    public void setFechaRev(String fechaRev) {
        this.fechaRev = fechaRev;
    }
}
