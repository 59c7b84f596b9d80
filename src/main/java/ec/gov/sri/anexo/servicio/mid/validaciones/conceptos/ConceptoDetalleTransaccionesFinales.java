/*
 * Validates one final-transaction detail record of the MID annex and records each broken rule as
 * an error critique, without stopping at the first failure. validarConcepto reads catalog maps,
 * the fiscal year and month, and the document type from the shared VariablesGlobales given to the
 * constructor. It checks the record's codes against those maps and against the five fixed catalogs
 * filled in the static block, and reports through the inherited addCritica. Catalog entries that
 * carry validity dates are checked against the fiscal period through DateUtil. The fiscal period
 * also switches several rules on or off, and for January to March 2008 the record's province and
 * canton codes may be rewritten in place.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.conceptos;

import ec.gov.sri.anexo.servicio.core.validacion.Concepto;
import ec.gov.sri.anexo.servicio.core.validacion.CriticasConceptoHandler;
import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.servicio.ice.validaciones.ValidacionesGlobales;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;
import ec.gov.sri.anexo.utils.DateUtil;
import ec.gov.sri.validacion.Critica;
import ec.gov.sri.validacion.CriticaEstandar;
import ec.gov.sri.validacion.Severidad;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Esta clase contendrá todos los validadores pertenecientes al concepto de
 * Detalle de Transacciones Finales.
 *
 */
public class ConceptoDetalleTransaccionesFinales extends Concepto {

    /**
     * Shared store read at the start of every validarConcepto call for the catalogs and the fiscal
     * context; it is the same object handed to inicializar.
     */
    private final VariablesGlobales variables;
    /**
     * Transaction type codes; any other value is reported as invalid and skips all exit and entry
     * exemption rules.
     */
    public static final String ENTRADA_DIVISAS = "E";
    public static final String SALIDA_DIVISAS = "S";
    /**
     * Suffixes appended after the field value in critique texts.
     */
    private static final String NO_ES_VALIDO = ", no es válido.";
    private static final String NO_ES_REQUERIDO = ", no es requerido.";
    /**
     * Fixed catalogs kept in code. Only whether a key is present is checked; the descriptions are
     * never read by the validations. They are filled once in the static block and only read
     * afterwards.
     */
    private static final Map<String, String> mapaTiposIdentificacion = new HashMap<String, String>();
    private static final Map<String, String> mapaEntidadRealizaTransaccion = new HashMap<String, String>();
    private static final Map<String, String> mapaTransaccionReverso = new HashMap<String, String>();
    private static final Map<String, String> mapaTransaccionPorImportacion = new HashMap<String, String>();
    private static final Map<String, String> mapaClaseTarjetaCredito = new HashMap<String, String>();

    static {
        // The first character of the reported type, not the whole key, selects which
        // identification-number check runs further down.
        mapaTiposIdentificacion.put("C", "Para personas naturales identificadas con  la cédula de identidad.");
        mapaTiposIdentificacion.put("R", "Para personas naturales o jurídicas identificadas con el número de RUC");
        mapaTiposIdentificacion.put("E",
                "Para personas naturales  o jurídicas identificadas como extranjeras (proporcionado por la Superintendencia de Bancos y Seguros)");
        mapaTiposIdentificacion.put("N", "No Aplica");

        // Only D forbids the entity RUC; T and M make it mandatory and require it to pass the RUC
        // check.
        mapaEntidadRealizaTransaccion.put("D", "Transacción que realiza directamente la entidad informante");
        mapaEntidadRealizaTransaccion.put("T",
                "Transacción que se realiza a través de otra institución financiera, Banco Central del Ecuador");
        mapaEntidadRealizaTransaccion.put("M",
                "Transacción que la entidad realiza a través de una entidad remesadora");

        // Reversal flag catalog, checked for presence only.
        mapaTransaccionReverso.put("N", "Transacción Normal");
        mapaTransaccionReverso.put("R", "Resultado de Reverso");

        // Card class catalog, consulted only when the payment form is 35 or 40.
        mapaClaseTarjetaCredito.put("II", "INTERNACIONAL INDIVIDUAL");
        mapaClaseTarjetaCredito.put("IC", "INTERNACIONAL CORPORATIVO");

        // Import flag catalog, required from fiscal year 2009 onward.
        mapaTransaccionPorImportacion.put("AI", "Transacción Si corresponde a importación");
        mapaTransaccionPorImportacion.put("NI", "Transacción No corresponde a importación");
    }

    /**
     * Runs every check on one record in a fixed sequence and never returns early, so a single
     * record can produce many critiques, each built with code 1 and severity ERROR. The argument
     * must be a DetalleTransacionesFinales, otherwise the cast throws ClassCastException. Besides
     * reporting, it may change the record: in January to March 2008 a province or canton of 00 is
     * replaced by 99.
     */
    @Override
    public void validarConcepto(Object obj) {
        DetalleTransacionesFinales item = (DetalleTransacionesFinales) obj;

        // A null result from get means the code is unknown. Entries of the dated catalogs are also
        // passed to DateUtil, which reads them by method name. Each map that a reached check uses
        // must be present in the shared variables, because the lookups below dereference it.
        Map<?, ?> mapaProvincias = (Map<?, ?>) variables.getVariable("admProvinciasMapa");
        Map<?, ?> mapaCantones = (Map<?, ?>) variables.getVariable("admCantonesMapa");
        Map<?, ?> mapaPaises = (Map<?, ?>) variables.getVariable("admPaisesMapaSB");
        Map<?, ?> mapaMotivoTransacciones = (Map<?, ?>) variables.getVariable("rigMidMotivoTransaccionMapaSB");
        Map<?, ?> mapaFormaPago = (Map<?, ?>) variables.getVariable("rigMidFormaPagoMapaSB");
        Map<?, ?> mapaExencionImpuestos = (Map<?, ?>) variables.getVariable("rigMidExencionImpuestoMapaSB");
        Map<?, ?> mapaTarjetasCredito = (Map<?, ?>) variables.getVariable("itcTarjetasCreditoMapaSB");
        Map<?, ?> mapaInstitucionesFinancieras = (Map<?, ?>) variables.getVariable("institucionesFinanacierasMapaSB");
        Map<?, ?> mapaTipoMonedas = (Map<?, ?>) variables.getVariable("tiposMoneda");

        // Document type, fiscal year and month must be set, since they are dereferenced
        // unconditionally below.
        String tipoDocumentoMid = (String) variables.getVariable("tipoDocumentoMid");
        Integer anioFiscal = (Integer) variables.getVariable("anioFiscalMid");
        Integer mesFiscal = (Integer) variables.getVariable("mesFiscalMid");
        boolean periodoEneMar2008 = false;

        // True only for fiscal year 2008 with month 1, 2 or 3; for example 2008 with month 3 gives
        // true, and 2008 with month 4 gives false. This window relaxes the identification-type,
        // province, canton and BCE-date rules.
        if ((anioFiscal.equals(2008)) && (mesFiscal.intValue() < 4)) {
            periodoEneMar2008 = true;
        }

        // Prefijo de los mensajes de crítica que identifica el registro validado
        StringBuilder datosRegistro = new StringBuilder();

        // IFI records are identified by transaction number alone; other document types by type,
        // date, payer identification and country. The same prefix starts every message emitted for
        // this record.
        if (tipoDocumentoMid.equals("IFI")) {
            datosRegistro.append("\r\nEn el Registro de Transacciones Finales con Número de Transacción: ");
            datosRegistro.append(item.getNumeroTrx());
            datosRegistro.append(", ");
        } else {
            datosRegistro.append("\r\nEn el Registro de Transacciones Finales con Tipo de Transacción: ");
            datosRegistro.append(item.getTipoTrx());
            datosRegistro.append(", Fecha de Transacción: ");
            datosRegistro.append(item.getFechaTrx());
            datosRegistro.append(", Número de Identificación del Ordenante: ");
            datosRegistro.append(item.getNumIdLoc());
            datosRegistro.append(", Código de País de Origen: ");
            datosRegistro.append(item.getPais());
            datosRegistro.append("; ");
        }

        // Only E and S go on to the exemption rules; the checks after this block run whatever the
        // type.
        if (!item.getTipoTrx().equals(ENTRADA_DIVISAS) && !item.getTipoTrx().equals(SALIDA_DIVISAS)) {
            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                    + "el campo 'Tipo de Transacción': " + item.getTipoTrx() + NO_ES_VALIDO);
            super.addCritica(c);
        } else {
            if (SALIDA_DIVISAS.equals(item.getTipoTrx())) {
                // For exits the exemption code must exist in the exemption catalog; the ISD and
                // exempt-amount rules below are reached only when it does.
                if (mapaExencionImpuestos.get(item.getExent()) == null) {
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Exento': " + item.getExent() + NO_ES_VALIDO);
                    super.addCritica(c);
                } else {
                    // Both validity dates are read from the same catalog entry by method name
                    // through DateUtil.
                    Date fechaFin = DateUtil.obtenerFechaPorNombreMetodo(mapaExencionImpuestos.get(item.getExent()),
                            "getFechaFin");
                    Date fechaInicio = DateUtil.obtenerFechaPorNombreMetodo(mapaExencionImpuestos.get(item.getExent()),
                            "getFechaInicio");
                    // An exemption code outside its catalog validity window is reported only for
                    // fiscal years before 2010; from 2010 the same dates produce no critique.
                    if (!DateUtil.esValidoFechaPeriodoFiscalFechasCatalogo(fechaInicio, fechaFin, anioFiscal, mesFiscal)
                            && anioFiscal < 2010) {
                        Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                                + "el campo 'Exento': " + item.getExent() + NO_ES_VALIDO);
                        super.addCritica(c);
                    }

                    // EXENTO = 02
                    if ("02".equals(item.getExent())) {
                        // With exemption 02, any exempt amount before 2010 is rejected as not
                        // required; from 2010 it is allowed but capped by the transferred amount.
                        if (item.getMontoExent() != null) {
                            if (anioFiscal < 2010) {
                                Critica c = new CriticaEstandar(1L, Severidad.ERROR,
                                        datosRegistro.toString() + "El campo 'Monto Exento': " + item.getMontoExent()
                                                + NO_ES_REQUERIDO);
                                super.addCritica(c);
                            } else if (item.getMontoExent().compareTo(item.getMontoTrx()) == 1) {
                                Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
                                        .toString()
                                        + "el campo 'Monto Exento': "
                                        + item.getMontoExent()
                                        + ", no puede ser mayor al campo 'Monto Transferido en Dólares': "
                                        + item.getMontoTrx() + ".");
                                super.addCritica(c);
                            }
                        }

                        // With exemption 02 the ISD value is mandatory and, like the exempt
                        // amount, may not exceed the transferred amount.
                        if (item.getIsd() == null) {
                            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
                                    + "el campo 'Impuesto a la Salida de Divisas' es requerido.");
                            super.addCritica(c);
                        } else if (item.getIsd().compareTo(item.getMontoTrx()) == 1) {
                            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
                                    .toString()
                                    + "el campo 'Impuesto a la Salida de Divisas': "
                                    + item.getIsd()
                                    + ", no puede ser mayor al campo 'Monto Transferido en Dólares': "
                                    + item.getMontoTrx() + ".");
                            super.addCritica(c);
                        }
                    } else {
                        // For any other exemption code, 01 is rejected when the form is 35, 40, 45
                        // or 50. The exempt amount becomes mandatory and capped, and an ISD value
                        // must be absent.
                        if (("01".equals(item.getExent()))
                                && (("35".equals(item.getFormaTrx())) || ("40".equals(item.getFormaTrx()))
                                        || ("45".equals(item.getFormaTrx())) || ("50".equals(item.getFormaTrx())))) {

                            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
                                    .toString()
                                    + "el campo 'Exento' no puede tener el valor de "
                                    + item.getExent()
                                    + ", cuando la forma de Entrada / Salida sea de: 35, 40, 45 o 50");
                            super.addCritica(c);
                        }

                        // Unlike exemption 02, the exempt amount here is required in every fiscal
                        // year.
                        if (item.getMontoExent() == null) {
                            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
                                    .toString() + "el campo 'Monto Exento' es requerido.");
                            super.addCritica(c);
                        } else if (item.getMontoExent().compareTo(item.getMontoTrx()) == 1) {
                            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
                                    .toString()
                                    + "el campo 'Monto Exento': "
                                    + item.getMontoExent()
                                    + ", no puede ser mayor al campo 'Monto Transferido en Dólares': "
                                    + item.getMontoTrx() + ".");
                            super.addCritica(c);
                        }

                        // ISD is accepted only with exemption 02, so any non-null value on this
                        // path is reported.
                        if (item.getIsd() != null) {
                            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
                                    .toString()
                                    + "el campo 'Impuesto a la Salida de Divisas': "
                                    + item.getIsd()
                                    + ", no es requerido.");
                            super.addCritica(c);
                        }
                    }

                }
            } else {
                // Tipo Transacción = Entrada
                if (item.getExent() != null && !"".equals(item.getExent())) {
                    // For entries both exemption fields must be empty: the code is accepted when
                    // null or empty, the amount only when null.
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Exento': " + item.getExent() + ", no es requerido cuando el tipo de transacción "
                            + "es de Entrada.");
                    super.addCritica(c);
                }
                if (item.getMontoExent() != null) {
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Monto Exento': " + item.getMontoExent()
                            + ", no es requerido cuando el tipo de transacción " + "es de Entrada.");
                    super.addCritica(c);
                }
            }
        }

        // An unknown identification type is reported, except in January to March 2008, where it
        // falls through to the number checks using its first character.
        if (mapaTiposIdentificacion.get(item.getTipoIdLoc()) == null && !periodoEneMar2008) {
            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                    + "el campo 'Tipo de Identificación': " + item.getTipoIdLoc() + NO_ES_VALIDO);
            super.addCritica(c);
        } else {
            // Inside that window, a type starting with N requires the literal number NA. Outside
            // it, type C on an entry only checks length, and every other case goes through
            // ValidacionesGlobales.validaIdentificacion with the type's first character.
            if (periodoEneMar2008 && item.getTipoIdLoc().charAt(0) == 'N') {
                if (!"NA".equals(item.getNumIdLoc().toString())) {
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Identificación' del ordenante: " + item.getNumIdLoc()
                            + ", no contiene una identificación válida. "
                            + "Solo puede ser 'NA' cuando el código es 'N'");
                    super.addCritica(c);
                }
            } else if (item.getTipoIdLoc().charAt(0) == 'C' && ENTRADA_DIVISAS.equals(item.getTipoTrx())) {
                // Only the length is tested here, so any 10-character value passes and, for
                // example, an 11-character value is reported.
                if (item.getNumIdLoc().length() != 10) {
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Identificación' del ordenante: " + item.getNumIdLoc()
                            + ", no contiene una identificación válida. Debe ser 10 caracteres");
                    super.addCritica(c);
                }
            } else {
                if (!ValidacionesGlobales.validaIdentificacion(item.getTipoIdLoc().charAt(0), item.getNumIdLoc())) {
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Identificación' del ordenante: " + item.getNumIdLoc()
                            + ", no contiene una identificación válida.");
                    super.addCritica(c);
                }
            }
        }

        // In January to March 2008 province 00 is rewritten to 99 and skips the catalog check. The
        // rewritten value is what the canton key and the telephone lookup below use.
        if (periodoEneMar2008 && "00".equals(item.getProvLoc())) {
            item.setProvLoc("99");
        } else {
            if (mapaProvincias.get(item.getProvLoc()) == null) {
                Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                        + "el campo 'Provincia' del ordenante: " + item.getProvLoc() + NO_ES_VALIDO);
                super.addCritica(c);
            }
        }

        if (periodoEneMar2008 && "00".equals(item.getCantLoc())) {
            // Canton 00 in the same window becomes 99, and no combined key is checked for it.
            item.setCantLoc("99");
        } else {
            // Cantons are keyed by province plus canton code; for example, province 17 and canton
            // 01 give the key 1701, so a canton is valid only together with its province.
            if (mapaCantones.get(item.getProvLoc().concat(item.getCantLoc())) == null) {
                Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                        + "el campo 'Cantón' del ordenante: " + item.getCantLoc() + NO_ES_VALIDO);
                super.addCritica(c);
            }
        }

        // Country codes are checked for presence only, with no validity window.
        if (mapaPaises.get(item.getPais()) == null) {
            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                    + "el campo 'País' de origen de transferencia: " + item.getPais() + NO_ES_VALIDO);
            super.addCritica(c);
        }

        // The economic motive must exist and its catalog dates must suit the fiscal period. The
        // BCE registration checks run only for a known motive.
        if (mapaMotivoTransacciones.get(item.getMotTrx()) == null) {
            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                    + "el campo 'Motivo económico de la transacción': " + item.getMotTrx() + NO_ES_VALIDO);
            super.addCritica(c);
        } else {
            Date fechaFin = DateUtil.obtenerFechaPorNombreMetodo(mapaMotivoTransacciones.get(item.getMotTrx()),
                    "getFechaFin");
            Date fechaInicio = DateUtil.obtenerFechaPorNombreMetodo(mapaMotivoTransacciones.get(item.getMotTrx()),
                    "getFechaInicio");
            if (!DateUtil.esValidoFechaPeriodoFiscalFechasCatalogo(fechaInicio, fechaFin, anioFiscal, mesFiscal)) {
                Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                        + "el campo 'Motivo económico de la transacción': " + item.getMotTrx() + NO_ES_VALIDO);
                super.addCritica(c);
            }

            // Motives 410, 710 and 720 require the BCE registration number, where null and empty
            // both count as missing; any other motive must leave it null or empty.
            if ("410".equals(item.getMotTrx()) || "710".equals(item.getMotTrx())
                    || "720".equals(item.getMotTrx())) {
                if (item.getRegisBce() == null || "".equals(item.getRegisBce())) {
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Número de registro de pago por crédito externo en el " + "BCE' es requerido.");
                    super.addCritica(c);
                }
            } else {
                if (item.getRegisBce() != null && !"".equals(item.getRegisBce())) {
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Número de registro de pago por crédito externo en el "
                            + "BCE': " + item.getRegisBce() + ", no es requerido.");
                    super.addCritica(c);
                }
            }

            // The BCE date follows the same motive split. For those motives a missing date is
            // tolerated only in January to March 2008, and a given date must pass
            // DateUtil.verificarFecha with 2000 as its second argument.
            if ("410".equals(item.getMotTrx()) || "710".equals(item.getMotTrx())
                    || "720".equals(item.getMotTrx())) {
                if (item.getFechaBCE() == null || "".equals(item.getFechaBCE())) {
                    if (!periodoEneMar2008) {
                        Critica c = new CriticaEstandar(1L,
                                Severidad.ERROR,
                                datosRegistro.toString()
                                        + "el campo 'Fecha de registro de pago por crédito externo en el "
                                        + "BCE' es requerido.");
                        super.addCritica(c);
                    }
                } else {
                    if (!DateUtil.verificarFecha(item.getFechaBCE(), 2000)) {
                        Critica c = new CriticaEstandar(1L, Severidad.ERROR,
                                datosRegistro.toString()
                                        + "el campo 'Fecha de registro de pago por crédito externo en el "
                                        + "BCE' no es válido.");
                        super.addCritica(c);
                    }
                }
            } else {
                // For other motives any non-empty BCE date is reported as not required.
                if (item.getFechaBCE() != null && !"".equals(item.getFechaBCE())) {
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Fecha de registro de pago por crédito externo en el "
                            + "BCE': " + item.getFechaBCE() + ", no es requerido.");
                    super.addCritica(c);
                }
            }
        }

        // Payment-form, card, currency and DAU checks apply only to IFI documents. The form code
        // is parsed with Integer.valueOf to look up the catalog, so 35 and 035 reach the same
        // entry.
        if ("IFI".equals(tipoDocumentoMid)) {
            if (mapaFormaPago.get(Integer.valueOf(item.getFormaTrx())) == null) {
                Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                        + "el campo 'Forma de Entrada - Salida de Divisas': " + item.getFormaTrx() + NO_ES_VALIDO);
                super.addCritica(c);
            } else {
                Date fechaFin = DateUtil.obtenerFechaPorNombreMetodo(mapaFormaPago.get(Integer.valueOf(item.getFormaTrx())),
                        "getFechaFin");
                Date fechaInicio = DateUtil.obtenerFechaPorNombreMetodo(mapaFormaPago.get(Integer.valueOf(item.getFormaTrx())),
                        "getFechaInicio");
                // When the form's catalog dates do not suit the period, the form is reported as
                // invalid and the card, currency and DAU checks are all skipped.
                if (DateUtil.esValidoFechaPeriodoFiscalFechasCatalogo(fechaInicio, fechaFin, anioFiscal, mesFiscal)) {
                    // Tipo de tarjeta de crédito
                    if ("35".equals(item.getFormaTrx()) || "40".equals(item.getFormaTrx())) {
                        // Forms 35 and 40 require a card type present in the card catalog. A card
                        // type sent with another form is not reported, unlike the card class and
                        // issuer below.
                        if (item.getTarjCred() != null && !"".equals(item.getTarjCred())) {
                            if (mapaTarjetasCredito.get(item.getTarjCred()) == null) {
                                Critica c = new CriticaEstandar(1L,
                                        Severidad.ERROR,
                                        datosRegistro.toString()
                                                + "el campo 'Tipo Tarjeta de Crédito': " + item.getTarjCred()
                                                + NO_ES_VALIDO);
                                super.addCritica(c);
                            }
                        } else {
                            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
                                    .toString() + "el campo 'Tipo Tarjeta de Crédito' es requerido.");
                            super.addCritica(c);
                        }
                    }

                    // Clase de tarjeta de crédito
                    if ("35".equals(item.getFormaTrx()) || "40".equals(item.getFormaTrx())) {
                        // For forms 35 and 40 the card class must be II or IC; for any other form
                        // it must be null or empty.
                        if (item.getClaseTarjCred() != null && !"".equals(item.getClaseTarjCred())) {
                            if (mapaClaseTarjetaCredito.get(item.getClaseTarjCred()) == null) {
                                Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
                                        .toString()
                                        + "el campo 'Clase de  Tarjeta de Crédito': "
                                        + item.getClaseTarjCred()
                                        + NO_ES_VALIDO);
                                super.addCritica(c);
                            }
                        } else {
                            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
                                    .toString() + "el campo 'Clase de  Tarjeta de Crédito' es requerido.");
                            super.addCritica(c);
                        }
                    } else {
                        if (item.getClaseTarjCred() != null && !"".equals(item.getClaseTarjCred())) {
                            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
                                    .toString()
                                    + "el campo 'Clase de  Tarjeta de Crédito': "
                                    + item.getClaseTarjCred()
                                    + ", es requerido solo cuando el campo 'Forma de entrada o salida "
                                    + "de divisas' sea igual a 35 o 40.");
                            super.addCritica(c);
                        }
                    }
                    // Emisor de la tarjeta de crédito
                    if ("35".equals(item.getFormaTrx()) || "40".equals(item.getFormaTrx())) {
                        // For forms 35 and 40 the issuer is looked up in the
                        // financial-institutions catalog; for other forms it must be empty.
                        if (item.getEmisor() != null && !"".equals(item.getEmisor())) {
                            if (mapaInstitucionesFinancieras.get(item.getEmisor()) == null) {
                                Critica c = new CriticaEstandar(1L,
                                        Severidad.ERROR,
                                        datosRegistro
                                                .toString()
                                                + "el campo 'Emisor de la Tarjeta de Crédito Internacional': "
                                                + item.getEmisor() + NO_ES_VALIDO);
                                super.addCritica(c);
                            }
                        } else {
                            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
                                    .toString() + "el campo 'Emisor de la Tarjeta de Crédito Internacional' es requerido.");
                            super.addCritica(c);
                        }
                    } else {
                        if (item.getEmisor() != null && !"".equals(item.getEmisor())) {
                            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
                                    .toString()
                                    + "el campo 'Emisor de la Tarjeta de Crédito Internacional': "
                                    + item.getEmisor()
                                    + ", es requerido solo cuando el campo 'Forma de entrada o salida"
                                    + " de divisas' sea igual a 35 o 40.");
                            super.addCritica(c);
                        }
                    }

                    // Moneda de la transacción
                    if (mapaTipoMonedas.get(item.getCodMonTrx()) == null) {
                        // The currency code is checked only here, so non-IFI records and IFI
                        // records with an out-of-period form never get a currency critique.
                        Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
                                .toString()
                                + "el campo 'Código de la Moneda de transacción': "
                                + item.getCodMonTrx()
                                + NO_ES_VALIDO);
                        super.addCritica(c);
                    }

                    // Primer día del periodo fiscal
                    String mesStr = (mesFiscal < 10) ? "0" + mesFiscal : mesFiscal.toString();
                    Date fechaGeneracion = DateUtil.stringADateFecha("01/" + mesStr + "/" + anioFiscal);
                    // DAU rules start after 31/07/2010: 01/07/2010 is not after it and falls to
                    // the else branch, while 01/08/2010 is. The motive-based DAU checks also need
                    // the motive in its catalog, and an unknown motive gets no DAU critique here.
                    if (fechaGeneracion.after(DateUtil.stringADateFecha("31/07/2010"))) {
                        if (mapaMotivoTransacciones.get(item.getMotTrx()) != null) {
                            if ("105".equals(item.getMotTrx()) || "110".equals(item.getMotTrx())) {
                                // For motives 105 and 110, a missing DAU is reported only for
                                // exits. Any DAU given, for an exit or an entry, must match three,
                                // two, two, six and two digits joined by hyphens, such as
                                // 028-10-40-000123-01.
                                if (item.getNumDau() == null) {
                                    if (SALIDA_DIVISAS.equals(item.getTipoTrx())) {
                                        Critica c = new CriticaEstandar(1L,
                                                Severidad.ERROR,
                                                datosRegistro.toString()
                                                        + "el campo 'Número de DAU' es obligatorio cuando la "
                                                        + "transacción es de tipo SALIDA DE DIVISAS y el "
                                                        + "campo motivo económico de la transacción contenga "
                                                        + "los códigos 105 o 110:" + item.getMotTrx());
                                        super.addCritica(c);
                                    }
                                } else {
                                    if (!item.getNumDau().matches("\\d{3}-\\d{2}-\\d{2}-\\d{6}-\\d{2}")) {
                                        Critica c = new CriticaEstandar(1L, Severidad.ERROR,
                                                datosRegistro.toString()
                                                        + "el campo 'Número de DAU' es incorrecto debido a que "
                                                        + "no cumple con el formato requerido:" + item.getNumDau());
                                        super.addCritica(c);
                                    }
                                }
                            } else {
                                // Other motives must send no DAU. Only null counts as absent, so
                                // an empty string is reported.
                                if (item.getNumDau() != null) {
                                    Critica c = new CriticaEstandar(1L, Severidad.ERROR,
                                            datosRegistro.toString()
                                                    + "el campo 'Número DAU' NO es  requerido. Revisar ficha tecnica."
                                                    + " motivo transacción: " + item.getMotTrx());
                                    super.addCritica(c);
                                }
                            }
                        }
                    } else {
                        // Before August 2010 any non-null DAU is reported, whatever the motive.
                        if (item.getNumDau() != null) {
                            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
                                    .toString()
                                    + "el campo 'Número DAU' NO es  requerido para periodos anteriores a Agosto de 2010 ");
                            super.addCritica(c);
                        }
                    }
                } else {
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Forma de Entrada - Salida de Divisas': " + item.getFormaTrx() + NO_ES_VALIDO);
                    super.addCritica(c);
                }
            }
        }

        // The entity code selects the RUC rule, applied only when the code exists in the entity
        // catalog.
        if (mapaEntidadRealizaTransaccion.get(item.getEntidadTrx()) == null) {
            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                    + "el campo 'Entidad que realiza la transacción': " + item.getEntidadTrx() + NO_ES_VALIDO);
            super.addCritica(c);
        } else {
            if ("D".equals(item.getEntidadTrx())) {
                // D forbids a RUC; a null or empty value passes.
                if (item.getRucEnt() != null && !"".equals(item.getRucEnt())) {
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Ruc de la Entidad que realiza la transacción': " + item.getRucEnt()
                            + " no es requerido cuando el campo 'Entidad que realiza la "
                            + "transacción' es D.");
                    super.addCritica(c);
                }
            } else {
                // T and M need a non-empty RUC that passes validaIdentificacion with type R.
                if (item.getRucEnt() == null || "".equals(item.getRucEnt())) {
                    Critica c = new CriticaEstandar(1L,
                            Severidad.ERROR,
                            datosRegistro
                                    .toString()
                                    + "el campo 'RUC de la entidad que realiza la transacción' es requerido.");
                    super.addCritica(c);
                } else {
                    if (!ValidacionesGlobales.validaIdentificacion('R', item.getRucEnt())) {
                        Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
                                .toString()
                                + "el campo 'RUC de la entidad que realiza la transacción': "
                                + item.getRucEnt()
                                + ", no es un RUC válido.");
                        super.addCritica(c);
                    }
                }
            }
        }

        // The reversal flag must be N or R.
        if (mapaTransaccionReverso.get(item.getRevTrx()) == null) {
            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                    + "el campo Transacción normal o resultado de reverso: " + item.getRevTrx() + NO_ES_VALIDO);
            super.addCritica(c);
        }

        // From fiscal year 2009 the import flag is mandatory and must be AI or NI. Before 2009 it
        // must be null or empty.
        if (anioFiscal >= 2009) {
            if (item.getTrxImp() == null || "".equals(item.getTrxImp())) {
                Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                        + "el campo 'Transacción corresponde a importación', es requerido.");
                super.addCritica(c);
            } else {
                if (mapaTransaccionPorImportacion.get(item.getTrxImp()) == null) {
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Transacción corresponde a importación': " + item.getTrxImp() + NO_ES_VALIDO);
                    super.addCritica(c);
                }
            }
        } else {
            if (item.getTrxImp() != null && !"".equals(item.getTrxImp())) {
                Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                        + "el campo 'Transacción corresponde a importación', "
                        + "es requerido solo a partir del 2009.");
                super.addCritica(c);
            }
        }

        // The telephone is checked only when present.
        if (item.getTelfLoc() != null) {
            String codigoProvincia = "";
            try {
                // The province code is read by calling getCodigo reflectively on the province
                // catalog entry. Any exception, including the one raised for an unknown province
                // whose entry is null, leaves the code empty.
                Method methodCodigo = mapaProvincias.get(item.getProvLoc()).getClass().getMethod("getCodigo");
                codigoProvincia = (String) methodCodigo.invoke(mapaProvincias.get(item.getProvLoc()));
            } catch (Exception e) {
                codigoProvincia = "";
            }
            // For 2008 and 2009 only the length of the number's text is tested, which must be 7 or
            // 8 characters; the province code is not used.
            if (anioFiscal.equals(2008) || anioFiscal.equals(2009)) {
                if (!((item.getTelfLoc().toString().length() == 7) || (item.getTelfLoc().toString().length() == 8))) {
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Teléfono': " + item.getTelfLoc()
                            + ", no tiene la longitud correcta (7 o 9), en caso "
                            + "de tener 9 digitos debe coincidir el prefijo.");
                    super.addCritica(c);
                }
            } else {
                // From 2010 a leading 0 is prepended before matching against the province code;
                // for example, 2345678 is passed as 02345678.
                if (!ValidacionesGlobales.validarTelefonoProvincia("0" + item.getTelfLoc().toString(),
                        codigoProvincia)) {
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Teléfono': " + item.getTelfLoc() + ", no pertenece a la provincia indicada.");
                    super.addCritica(c);
                }
            }
        }
    }

    /**
     * Registers the handlers with the superclass through inicializar and keeps the variable store
     * for validarConcepto. The store must already hold the catalogs and fiscal values before a
     * record is validated.
     */
    public ConceptoDetalleTransaccionesFinales(CriticasConceptoHandler criticasHandler,
            VariablesGlobales variableHandler) {
        inicializar(criticasHandler, variableHandler);
        this.variables = variableHandler;
    }

}
