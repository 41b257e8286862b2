/*
 * Gathers many optional values into one mutable holder. Each value is a private field whose plain
 * getter and setter return or store it as given, with no validation and no link between fields.
 * The constructor fills fifteen of the list fields with new empty ArrayLists, while abonos,
 * estacionamientoProgramado, provinces, notificationList and every non-list field start as null.
 * Four methods derive text from stored state: three resolver methods return a field or the literal
 * "S/D" when it is null, and getDiasSeleccionados joins the dias list with commas. A field must be
 * set before it is read.
 */
package ar.edu.ixterio.semmobile.model;

import java.util.ArrayList;
import java.util.List;

public class Extra {

    private String token;
    private String currencySymbol;

    /**
     * Wrapper types are used throughout, so any numeric or boolean field can be null when nothing
     * set it, and unboxing such a null into a primitive throws NullPointerException.
     */
    private Long code;
    private Long codigoTransaccion;
    private String timestamp;

    /**
     * Both versions are Doubles; this class stores them and never compares or orders them.
     */
    private Double minVersion;
    private Double ultVersion;
    private Double costo;

    /**
     * Read by resolverNumeroControl, which turns it into text or the placeholder when null.
     */
    private Long nroCtrl;
    private Long nroActa;

    /**
     * One of the fifteen lists the constructor sets to an empty ArrayList, so it is non-null
     * unless a setter later stores null.
     */
    private List<Transaccion> transacciones;
    private String fecha;
    private String hora;
    private String matricula;

    private List<Comercio> comercios;
    private String nroComercio;
    private String nroCuenta;
    private String tipoCuenta;

    private String tipo;
    private String type;
    private String end;
    private String start;
    private String estado;
    /**
     * price and monto are Long while amount, balance, costo, maximum, minimum and saldoMinimo are
     * Double and montoMinimo is a String; no conversion between these types happens here.
     */
    private Long price;
    private Double maximum;
    private String userFrom;
    private Double minimum;
    /**
     * A Boolean, not a boolean, so an unset value reads as null; a caller testing it directly in
     * an if statement unboxes it and throws NullPointerException.
     */
    private Boolean cargaCreditoHabilitada;
    private String clavePublica;
    /**
     * An Integer left null until set; it is never checked against other fields here.
     */
    private Integer minNextTransfer;
    private String status;
    private Double balance;
    private Double amount;
    private String transactionId;
    private String transferDate;
    private String userTo;

    private String licensePlate;
    private Long fineId;
    private String codigoMulta;
    private Long idMulta;
    private Double saldoMinimo;

    private List<Patente> patentes;
    /**
     * horaFin and duracion are Strings read by the two resolver methods, which swap a null for
     * "S/D".
     */
    private String horaFin;
    private String duracion;
    /**
     * Both amounts are kept as Strings, so no arithmetic or rounding is done on them in this
     * class.
     */
    private String montoACobrarSinDescuento;
    private String montoACobrarConDescuento;
    private String disclaimer;

    /**
     * Like the other Boolean flags here, this stays null until set, which is distinct from false.
     */
    private Boolean habilitado;
    private Boolean pagoVoluntarioHabilitado;

    private String requestUrl;
    private String postUrl;
    /**
     * A Long counted in seconds by its name only; nothing here converts or limits it.
     */
    private Long progresoEnSegundos;
    private String htmlPost;

	private PersonalData personalData;

	private String fineType;
	private String tipoMulta;
	/**
	 * Holds Infraccion objects, each created with pagar set to true until changed.
	 */
	private List<Infraccion> payableFines;
    private String preferenceId;
    private String preferenceUrl;
    private String payButtonUrl;

	private List<Carrier> carriers;
	private List<Balde> baldes;
	private List<PorcentajeBalde> porcentajesBalde;
	private String metodoPago;
	private Long monto;

	private List<Segmento> segmentos;
	private List<EstacionamientoActivo> estacionamientos;
	/**
	 * Not set by the constructor, so this list is null until setEstacionamientoProgramado is
	 * called.
	 */
	private List<Alarma> estacionamientoProgramado;
	private List<Zona> zones;
	/**
	 * Not set by the constructor, so getProvinces returns null until a list is stored.
	 */
	private List<Province> provinces;

	private String url;
	private String urlDinamica;
	private String urlDescarga;

	private String montoMinimo;
	/**
	 * Integer count kept independently of payableFines; nothing here keeps the two in step.
	 */
	private Integer cantidadInfracciones;

	private Boolean hasToSetMail;
	private Boolean hasToValidateMail;

	private String inicioAbono;
	private String finAbono;

	private List<MetodoPago> metodosDePago;

	private String idOperacion;
	private Long todoPagoOperationId;
	private String todoPagoStatusCode;
	private String todoPagoStatusMessage;

	/**
	 * Set to an empty list by the constructor, unlike notificationList, which starts null.
	 */
	private List<Notificacion> messages;

	/**
	 * Not set by the constructor, so abonos stays null until setAbonos is called.
	 */
	private List<Abono> abonos;

	private List<Sensor> sensors;
	private Sensor sensor;
	/**
	 * Source list for getDiasSeleccionados, whose elements are joined in list order.
	 */
	private List<String> dias;

	/**
	 * Not set by the constructor, so this list is null until a setter stores one.
	 */
	private List<NotificacionMobile> notificationList;

	private ParametroEPago jsonValues;

	private String nroDocumento;

	private List<Tarifa> tarifas;

	private InformacionSensorParking informacionSensorParking;

	/**
	 * Gives fifteen list fields an empty ArrayList, so callers can iterate over or add to them
	 * without a null check; a setter called with null brings back the null.
	 */
	public Extra() {
	    setTransacciones(new ArrayList<>());
	    setComercios(new ArrayList<>());
	    setMessages(new ArrayList<>());
	    setMetodosDePago(new ArrayList<>());
	    setPayableFines(new ArrayList<>());
	    setCarriers(new ArrayList<>());
	    setBaldes(new ArrayList<>());
	    setPorcentajesBalde(new ArrayList<>());
	    setSegmentos(new ArrayList<>());
	    setEstacionamientos(new ArrayList<>());
	    setZones(new ArrayList<>());
	    setPatentes(new ArrayList<>());
	    setDias(new ArrayList<>());
	    setSensors(new ArrayList<>());
	    setTarifas(new ArrayList<>());
    }

	/**
	 * May return null, since the constructor leaves abonos unset.
	 */
	public List<Abono> getAbonos() {
		return abonos;
	}

	public Double getAmount() {
		return amount;
	}

	public Double getBalance() {
		return balance;
	}

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<Balde> getBaldes() {
        return baldes;
    }

	public Integer getCantidadInfracciones() {
		return cantidadInfracciones;
	}

    public Boolean getCargaCreditoHabilitada() {
        return cargaCreditoHabilitada;
    }

    public List<Carrier> getCarriers() {
        return carriers;
    }

    public String getClavePublica() {
    	return clavePublica;
	}

    public Long getCode() {
    	return code;
	}

	public String getCodigoMulta() {
		return codigoMulta;
	}

	public Long getCodigoTransaccion() {
        return codigoTransaccion;
    }

    public List<Comercio> getComercios() {
    	return comercios;
	}

	public Double getCosto() {
		return costo;
	}

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public List<String> getDias() {
        return dias;
    }

    /**
     * Devuelve los dias separados por comas.
     */
    public String getDiasSeleccionados() {
	    // Example: dias ["LUN","MAR","MIE"] gives "LUN,MAR,MIE"; ["LUN"] gives "LUN"; an empty
	    // list gives "". A null dias list makes the isEmpty call throw NullPointerException, so
	    // dias must be non-null.
	    StringBuilder result = new StringBuilder("");

	    // The early return is needed because the final append reads element i, which would throw
	    // IndexOutOfBoundsException on an empty list.
	    if (this.getDias().isEmpty()) {
	        return result.toString();
	    }

	    // Declared outside the loop so its final value, size minus one, can index the last element
	    // afterwards.
	    int i;
	    // Stops one short of the end so every element but the last gets a trailing comma; with
	    // three items, indices 0 and 1 append "LUN," and "MAR,".
	    for (i = 0; i < this.getDias().size() - 1; i++) {
	        result.append(this.getDias().get(i)).append(",");
        }

        // Appends the last element with no comma after it. A null element is written as the text
        // "null", following StringBuilder.append.
        result.append(this.getDias().get(i));

        return result.toString();

    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getDuracion() {
	    return duracion;
	}

	public String getEnd() {
        return end;
    }

	/**
	 * May return null, since the constructor leaves this list unset.
	 */
	public List<Alarma> getEstacionamientoProgramado() {
		return estacionamientoProgramado;
	}

	public List<EstacionamientoActivo> getEstacionamientos() {
	    return estacionamientos;
	}

	public String getEstado() {
        return estado;
    }

	public String getFecha() {
    	return this.fecha;
	}

	public String getFinAbono() {
		return finAbono;
	}

    public Long getFineId() {
        return fineId;
    }

    public String getFineType() {
	    return fineType;
    }

    public Boolean getHabilitado() {
        return habilitado;
    }

	public Boolean getHasToSetMail() {
		return hasToSetMail;
	}

	public Boolean getHasToValidateMail() {
		return hasToValidateMail;
	}

	public String getHora() {
    	return this.hora;
	}

	public String getHoraFin() {
        return horaFin;
    }

	public String getHtmlPost() {
    	return this.htmlPost;
	}

	public Long getIdMulta() {
		return idMulta;
	}

	public String getIdOperacion() {
		return idOperacion;
	}

    public InformacionSensorParking getInformacionSensorParking() {
        return informacionSensorParking;
    }

    public String getInicioAbono() {
		return inicioAbono;
	}

	public ParametroEPago getJsonValues() {
		return jsonValues;
	}

	public String getLicensePlate() {
	    return licensePlate;
	}

	public String getMatricula() {
		return this.matricula;
	}

	public Double getMaximum() {
		return maximum;
	}

	public List<Notificacion> getMessages() {
		return this.messages;
	}

	public String getMetodoPago() {
		return this.metodoPago;
	}

    public List<MetodoPago> getMetodosDePago() {
        return metodosDePago;
    }

    public Integer getMinNextTransfer() {
        return minNextTransfer;
    }

    public Double getMinVersion() {
    	return minVersion;
	}

	public Double getMinimum() {
		return minimum;
	}

	public Long getMonto() {
		return monto;
	}

	public String getMontoACobrarConDescuento() {
		return montoACobrarConDescuento;
	}

	public String getMontoACobrarSinDescuento() {
		return montoACobrarSinDescuento;
	}

	public String getMontoMinimo() {
		return montoMinimo;
	}

	/**
	 * May return null, since the constructor leaves notificationList unset.
	 */
	public List<NotificacionMobile> getNotificationList() {
		return notificationList;
	}

    public Long getNroActa() {
        return nroActa;
    }

    public String getNroComercio() {
        return nroComercio;
    }

    public Long getNroCtrl() {
        return nroCtrl;
    }

	public String getNroCuenta() {
		return nroCuenta;
	}

    public String getNroDocumento() {
        return nroDocumento;
    }

	public Boolean getPagoVoluntarioHabilitado() {
        return pagoVoluntarioHabilitado;
    }

    public List<Patente> getPatentes() {
        return patentes;
    }

    public String getPayButtonUrl() {
        return payButtonUrl;
    }

    public List<Infraccion> getPayableFines() {
        return payableFines;
    }

    public PersonalData getPersonalData() {
	    return personalData;
    }

	public List<PorcentajeBalde> getPorcentajesBalde() {
		return porcentajesBalde;
	}

	public String getPostUrl() {
		return this.postUrl;
	}

	public String getPreferenceId() {
		return preferenceId;
	}

	public String getPreferenceUrl() {
		return preferenceUrl;
	}

	public Long getPrice() {
		return price;
	}

	public Long getProgresoEnSegundos() {
		return this.progresoEnSegundos;
	}

	/**
	 * May return null, since the constructor leaves provinces unset.
	 */
	public List<Province> getProvinces() {
		return provinces;
	}

	public String getRequestUrl() {
    	return this.requestUrl;
	}

	public Double getSaldoMinimo() {
        return saldoMinimo;
    }

    public List<Segmento> getSegmentos() {
	    return segmentos;
    }

    public Sensor getSensor() {
        return sensor;
    }

	public List<Sensor> getSensors() {
	    return sensors;
	}

	public String getStart() {
        return start;
    }

	public String getStatus() {
    	return this.status;
	}

	public List<Tarifa> getTarifas() {
        return tarifas;
    }

	public String getTimestamp() {
    	return this.timestamp;
	}

	public String getTipo() {
        return tipo;
    }

	public String getTipoCuenta() {
		return tipoCuenta;
	}

    public String getTipoMulta() {
	    return tipoMulta;
    }

    public Long getTodoPagoOperationId() {
		return todoPagoOperationId;
	}

	public String getTodoPagoStatusCode() {
		return todoPagoStatusCode;
	}

	public String getTodoPagoStatusMessage() {
		return todoPagoStatusMessage;
	}

	public String getToken() {
		return this.token;
	}

	public List<Transaccion> getTransacciones() {
    	return this.transacciones;
	}

	public String getTransactionId() {
        return transactionId;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public String getType() {
        return type;
    }

    public Double getUltVersion() {
    	return this.ultVersion;
	}

	public String getUrl() {
		return url;
	}

	public String getUrlDescarga() {
		return urlDescarga;
	}

	public String getUrlDinamica() {
		return urlDinamica;
	}

	public String getUserFrom() {
        return userFrom;
    }

	public String getUserTo() {
		return userTo;
	}

    public List<Zona> getZones() {
	    return zones;
    }

    /**
     * Only null is replaced by "S/D"; an empty or blank duracion is returned unchanged.
     */
    public String resolverDuracionFinEstacionamiento() {
        String m;

        if (getDuracion() != null) {
            m = getDuracion();
        } else {
            m = "S/D";
        }

        return m;
    }

    /**
     * Same rule as the duration resolver: a null horaFin becomes "S/D", and any other value, even
     * empty, passes through.
     */
    public String resolverHoraFinEstacionamiento() {
        String m;

        if (getHoraFin() != null) {
            m = getHoraFin();
        } else {
            m = "S/D";
        }

        return m;
    }

    /**
     * String.valueOf on the Long gives its decimal text, e.g. 4501 becomes "4501" and -7 becomes
     * "-7"; null becomes "S/D".
     */
    public String resolverNumeroControl() {
        String m;

        if (getNroCtrl() != null) {
            m = String.valueOf(getNroCtrl());
        } else {
            m = "S/D";
        }

        return m;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list are visible through
     * getAbonos.
     */
    public void setAbonos(List<Abono> abonos) {
		this.abonos = abonos;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public void setBaldes(List<Balde> baldes) {
        this.baldes = baldes;
    }

	public void setCantidadInfracciones(Integer cantidadInfracciones) {
		this.cantidadInfracciones = cantidadInfracciones;
	}

	public void setCargaCreditoHabilitada(Boolean cargaCreditoHabilitada) {
        this.cargaCreditoHabilitada = cargaCreditoHabilitada;
    }

    public void setCarriers(List<Carrier> carriers) {
        this.carriers = carriers;
    }

    public void setClavePublica(String clavePublica) {
    	this.clavePublica = clavePublica;
	}

    public void setCode(Long code) {
    	this.code = code;
	}

	public void setCodigoMulta(String codigoMulta) {
		this.codigoMulta = codigoMulta;
	}

	public void setCodigoTransaccion(Long codigoTransaccion) {
        this.codigoTransaccion = codigoTransaccion;
    }

    public void setComercios(List<Comercio> comercios) {
    	this.comercios = comercios;
	}

	public void setCosto(Double costo) {
		this.costo = costo;
	}

	public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * Passing null here makes a later getDiasSeleccionados call throw NullPointerException, since
     * it calls isEmpty on the list.
     */
    public void setDias(List<String> dias) {
        this.dias = dias;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setDuracion(String duracion) {
	    this.duracion = duracion;
	}

	public void setEnd(String end) {
        this.end = end;
    }

	public void setEstacionamientoProgramado(List<Alarma> estacionamientoProgramado) {
		this.estacionamientoProgramado = estacionamientoProgramado;
	}

	public void setEstacionamientos(List<EstacionamientoActivo> estacionamientos) {
		this.estacionamientos = estacionamientos;
	}

	public void setEstado(String estado) {
        this.estado = estado;
    }

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public void setFinAbono(String finAbono) {
		this.finAbono = finAbono;
	}

	public void setFineId(Long fineId) {
		this.fineId = fineId;
	}

    public void setFineType(String fineType) {
	    this.fineType = fineType;
    }

    public void setHabilitado(Boolean habilitado) {
        this.habilitado = habilitado;
    }

	public void setHasToSetMail(Boolean hasToSetMail) {
		this.hasToSetMail = hasToSetMail;
	}

	public void setHasToValidateMail(Boolean hasToValidateMail) {
		this.hasToValidateMail = hasToValidateMail;
	}

	public void setHora(String hora) {
		this.hora = hora;
	}

	public void setHoraFin(String horaFin) {
        this.horaFin = horaFin;
    }

	public void setHtmlPost(String htmlPost) {
		this.htmlPost = htmlPost;
	}

	public void setIdMulta(Long idMulta) {
		this.idMulta = idMulta;
	}

	public void setIdOperacion(String idOperacion) {
		this.idOperacion = idOperacion;
	}

    public void setInformacionSensorParking(InformacionSensorParking informacionSensorParking) {
        this.informacionSensorParking = informacionSensorParking;
    }

    public void setInicioAbono(String inicioAbono) {
		this.inicioAbono = inicioAbono;
	}

	public void setJsonValues(ParametroEPago jsonValues) {
		this.jsonValues = jsonValues;
	}

	public void setLicensePlate(String licensePlate) {
	    this.licensePlate = licensePlate;
	}

	public void setMatricula(String matricula) {
		this.matricula = matricula;
	}

	public void setMaximum(Double maximum) {
		this.maximum = maximum;
	}

	public void setMessages(List<Notificacion> messages) {
		this.messages = messages;
	}

	public void setMetodoPago(String metodoPago) {
		this.metodoPago = metodoPago;
	}

    /**
     * The parameter name differs from the field, but the list is stored by reference like the
     * other list setters.
     */
    public void setMetodosDePago(List<MetodoPago> pagos) {
        this.metodosDePago = pagos;
    }

    public void setMinNextTransfer(Integer minNextTransfer) {
        this.minNextTransfer = minNextTransfer;
    }

    public void setMinVersion(Double minVersion) {
    	this.minVersion = minVersion;
	}

	public void setMinimum(Double minimum) {
		this.minimum = minimum;
	}

	public void setMonto(Long monto) {
    	this.monto = monto;
	}

	public void setMontoACobrarConDescuento(String montoACobrarConDescuento) {
		this.montoACobrarConDescuento = montoACobrarConDescuento;
	}

	public void setMontoACobrarSinDescuento(String montoACobrarSinDescuento) {
		this.montoACobrarSinDescuento = montoACobrarSinDescuento;
	}

	public void setMontoMinimo(String montoMinimo) {
		this.montoMinimo = montoMinimo;
	}

	public void setNotificationList(List<NotificacionMobile> notificationList) {
		this.notificationList = notificationList;
	}

	public void setNroActa(Long nroActa) {
        this.nroActa = nroActa;
    }

    public void setNroComercio(String nroComercio) {
        this.nroComercio = nroComercio;
    }

	public void setNroCtrl(Long nroCtrl) {
        this.nroCtrl = nroCtrl;
    }

	public void setNroCuenta(String nroCuenta) {
		this.nroCuenta = nroCuenta;
	}

	public void setNroDocumento(String nroDocumento) {
		this.nroDocumento = nroDocumento;
	}

	public void setPagoVoluntarioHabilitado(Boolean pagoVoluntarioHabilitado) {
        this.pagoVoluntarioHabilitado = pagoVoluntarioHabilitado;
    }

    public void setPatentes(List<Patente> patentes) {
        this.patentes = patentes;
    }

    public void setPayButtonUrl(String payButtonUrl) {
        this.payButtonUrl = payButtonUrl;
    }

    /**
     * Replaces the list the constructor created; the old list is no longer referenced by this
     * object.
     */
    public void setPayableFines(List<Infraccion> payableFines) {
        this.payableFines = payableFines;
    }

    public void setPersonalData(PersonalData personalData) {
	    this.personalData = personalData;
    }

	public void setPorcentajesBalde(List<PorcentajeBalde> porcentajesBalde) {
		this.porcentajesBalde = porcentajesBalde;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public void setPreferenceId(String preferenceId) {
		this.preferenceId = preferenceId;
	}

	public void setPreferenceUrl(String preferenceUrl) {
		this.preferenceUrl = preferenceUrl;
	}

	public void setPrice(Long price) {
		this.price = price;
	}

    public void setProgresoEnSegundos(Long progresoEnSegundos) {
    	this.progresoEnSegundos = progresoEnSegundos;
	}

	public void setProvinces(List<Province> provinces) {
		this.provinces = provinces;
	}

	public void setRequestUrl(String requestUrl) {
    	this.requestUrl = requestUrl;
	}

	public void setSaldoMinimo(Double saldoMinimo) {
        this.saldoMinimo = saldoMinimo;
    }

    public void setSegmentos(List<Segmento> segmentos) {
	    this.segmentos = segmentos;
    }

    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
    }

    public void setSensors(List<Sensor> sensors) {
	    this.sensors = sensors;
	}

	public void setStart(String start) {
        this.start = start;
    }

	public void setStatus(String status) {
    	this.status = status;
	}

	public void setTarifas(List<Tarifa> tarifas) {
        this.tarifas = tarifas;
    }

	public void setTimestamp(String timestamp) {
    	this.timestamp = timestamp;
	}

	public void setTipo(String tipo) {
        this.tipo = tipo;
    }

	public void setTipoCuenta(String tipoCuenta) {
		this.tipoCuenta = tipoCuenta;
	}

    public void setTipoMulta(String tipoMulta) {
	    this.tipoMulta = tipoMulta;
    }

    public void setTodoPagoOperationId(Long todoPagoOperationId) {
		this.todoPagoOperationId = todoPagoOperationId;
	}

	public void setTodoPagoStatusCode(String todoPagoStatusCode) {
		this.todoPagoStatusCode = todoPagoStatusCode;
	}

	public void setTodoPagoStatusMessage(String todoPagoStatusMessage) {
		this.todoPagoStatusMessage = todoPagoStatusMessage;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTransacciones(List<Transaccion> transacciones) {
    	this.transacciones = transacciones;
	}

	public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTransferDate(String transferDate) {
        this.transferDate = transferDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUltVersion(Double ultVersion) {
    	this.ultVersion = ultVersion;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUrlDescarga(String urlDescarga) {
		this.urlDescarga = urlDescarga;
	}

	public void setUrlDinamica(String urlDinamica) {
		this.urlDinamica = urlDinamica;
	}

	public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }

	public void setUserTo(String userTo) {
		this.userTo = userTo;
	}

	/**
	 * Replaces the constructor's empty list with the given reference, which may be null.
	 */
	public void setZones(List<Zona> zonas) {
	    this.zones = zonas;
    }
}
