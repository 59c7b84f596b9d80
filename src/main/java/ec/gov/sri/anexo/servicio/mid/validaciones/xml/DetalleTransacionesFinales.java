/*
 * Bean for one final-transaction record of an IFI file. The parser builds it with the no-argument
 * constructor, fills each property from the same-named child element, and later hands it to the
 * transactions concept through processNode. Fields stay as text except telfLoc, which is a Long,
 * and montoTrx, montoExent and isd, which are BigDecimal; these go through converters that turn
 * empty elements into null.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.xml;

import ec.gov.sri.anexo.servicio.core.validacion.DigesterBeanSupport;

import java.math.BigDecimal;

/**
 * Registro de Transacciones Finales del IFI. Las fechas son texto dd/MM/yyyy.
 */
public class DetalleTransacionesFinales extends DigesterBeanSupport {

    /**
     * CallbackDuplicados looks this value up by name, and two records of this class with the same
     * value under one label count as duplicates.
     */
    private String numeroTrx;
    private String tipoTrx;
    /**
     * Stored as text; nothing here checks that it is a real date.
     */
    private String fechaTrx;
    private String tipoIdLoc;
    private String numIdLoc;
    /**
     * The concept test expects provLoc 30 and cantLoc 01 each to raise an "is not valid" critique.
     */
    private String provLoc;
    private String cantLoc;
    /**
     * Parsed as a Long, so empty text becomes null and leading zeros are not kept.
     */
    private Long telfLoc;
    private String pais;
    /**
     * montoTrx, montoExent and isd use the BigDecimal converter with a null default, so an empty
     * element leaves them null rather than zero.
     */
    private BigDecimal montoTrx;
    private String exent;
    private BigDecimal montoExent;
    private BigDecimal isd;
    private String motTrx;
    private String contReas;
    private String regisBce;
    /**
     * Introspection decapitalizes getFechaBCE to fechaBCE, so that is the child element name the
     * parser maps.
     */
    private String fechaBCE;
    private String formaTrx;
    private String tarjCred;
    private String claseTarjCred;
    private String emisor;
    private String codMonTrx;
    private String numDau;
    private String entidadTrx;
    private String rucEnt;
    private String revTrx;
    private String trxImp;

    /**
     * Digester's object-create rule instantiates the bean through this public no-argument
     * constructor.
     */
    public DetalleTransacionesFinales() {
    }

    /**
     * Sets only the fields the concept test needs. That test expects tipoTrx, fechaTrx, numIdLoc
     * and pais to appear in the critique that identifies the record.
     */
    public DetalleTransacionesFinales(String numeroTrx, String tipoTrx, String fechaTrx, String tipoIdLoc,
            String numIdLoc, String pais, BigDecimal montoTrx) {
        this.numeroTrx = numeroTrx;
        this.tipoTrx = tipoTrx;
        this.fechaTrx = fechaTrx;
        this.tipoIdLoc = tipoIdLoc;
        this.numIdLoc = numIdLoc;
        this.pais = pais;
        this.montoTrx = montoTrx;
    }

    public String getNumeroTrx() {
        return numeroTrx;
    }

    /**
     * The parser registers one element rule for each setter it finds, so adding a property with a
     * setter adds an accepted element.
     */
    public void setNumeroTrx(String numeroTrx) {
        this.numeroTrx = numeroTrx;
    }

    public String getTipoTrx() {
        return tipoTrx;
    }

    public void setTipoTrx(String tipoTrx) {
        this.tipoTrx = tipoTrx;
    }

    public String getFechaTrx() {
        return fechaTrx;
    }

    public void setFechaTrx(String fechaTrx) {
        this.fechaTrx = fechaTrx;
    }

    public String getTipoIdLoc() {
        return tipoIdLoc;
    }

    public void setTipoIdLoc(String tipoIdLoc) {
        this.tipoIdLoc = tipoIdLoc;
    }

    public String getNumIdLoc() {
        return numIdLoc;
    }

    public void setNumIdLoc(String numIdLoc) {
        this.numIdLoc = numIdLoc;
    }

    public String getProvLoc() {
        return provLoc;
    }

    public void setProvLoc(String provLoc) {
        this.provLoc = provLoc;
    }

    public String getCantLoc() {
        return cantLoc;
    }

    public void setCantLoc(String cantLoc) {
        this.cantLoc = cantLoc;
    }

    public Long getTelfLoc() {
        return telfLoc;
    }

    /**
     * Called by the bean-property setter after conversion, so it receives null for an empty
     * telfLoc element.
     */
    public void setTelfLoc(Long telfLoc) {
        this.telfLoc = telfLoc;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public BigDecimal getMontoTrx() {
        return montoTrx;
    }

    public void setMontoTrx(BigDecimal montoTrx) {
        this.montoTrx = montoTrx;
    }

    public String getExent() {
        return exent;
    }

    public void setExent(String exent) {
        this.exent = exent;
    }

    public BigDecimal getMontoExent() {
        return montoExent;
    }

    public void setMontoExent(BigDecimal montoExent) {
        this.montoExent = montoExent;
    }

    public BigDecimal getIsd() {
        return isd;
    }

    public void setIsd(BigDecimal isd) {
        this.isd = isd;
    }

    public String getMotTrx() {
        return motTrx;
    }

    public void setMotTrx(String motTrx) {
        this.motTrx = motTrx;
    }

    public String getContReas() {
        return contReas;
    }

    public void setContReas(String contReas) {
        this.contReas = contReas;
    }

    public String getRegisBce() {
        return regisBce;
    }

    public void setRegisBce(String regisBce) {
        this.regisBce = regisBce;
    }

    public String getFechaBCE() {
        return fechaBCE;
    }

    public void setFechaBCE(String fechaBCE) {
        this.fechaBCE = fechaBCE;
    }

    public String getFormaTrx() {
        return formaTrx;
    }

    public void setFormaTrx(String formaTrx) {
        this.formaTrx = formaTrx;
    }

    public String getTarjCred() {
        return tarjCred;
    }

    public void setTarjCred(String tarjCred) {
        this.tarjCred = tarjCred;
    }

    public String getClaseTarjCred() {
        return claseTarjCred;
    }

    public void setClaseTarjCred(String claseTarjCred) {
        this.claseTarjCred = claseTarjCred;
    }

    public String getEmisor() {
        return emisor;
    }

    public void setEmisor(String emisor) {
        this.emisor = emisor;
    }

    public String getCodMonTrx() {
        return codMonTrx;
    }

    public void setCodMonTrx(String codMonTrx) {
        this.codMonTrx = codMonTrx;
    }

    public String getNumDau() {
        return numDau;
    }

    public void setNumDau(String numDau) {
        this.numDau = numDau;
    }

    public String getEntidadTrx() {
        return entidadTrx;
    }

    public void setEntidadTrx(String entidadTrx) {
        this.entidadTrx = entidadTrx;
    }

    public String getRucEnt() {
        return rucEnt;
    }

    public void setRucEnt(String rucEnt) {
        this.rucEnt = rucEnt;
    }

    public String getRevTrx() {
        return revTrx;
    }

    public void setRevTrx(String revTrx) {
        this.revTrx = revTrx;
    }

    public String getTrxImp() {
        return trxImp;
    }

    public void setTrxImp(String trxImp) {
        this.trxImp = trxImp;
    }
}
