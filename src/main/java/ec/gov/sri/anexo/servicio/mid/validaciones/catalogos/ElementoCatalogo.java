/*
 * Immutable holder for one catalog line: the code as text and its validity window.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.catalogos;

import java.util.Date;

/**
 * Un código de catálogo con su vigencia; las fechas pueden ser null.
 */
public class ElementoCatalogo {

    private final String codigo;
    /**
     * Null when the line gives no valid date; esValidoFechaPeriodoFiscalFechasCatalogo then leaves
     * that end open.
     */
    private final Date fechaInicio;
    private final Date fechaFin;

    public ElementoCatalogo(String codigo, Date fechaInicio, Date fechaFin) {
        this.codigo = codigo;
        this.fechaInicio = fechaInicio;
        this.fechaFin = fechaFin;
    }

    public String getCodigo() {
        return codigo;
    }

    public Date getFechaInicio() {
        return fechaInicio;
    }

    public Date getFechaFin() {
        return fechaFin;
    }
}
