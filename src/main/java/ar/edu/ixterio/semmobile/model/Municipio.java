/*
 * Per-municipality configuration bean holding contact data, service URLs and codes, currency
 * symbol and input examples, plus many Boolean switches that turn app features on or off. Gson can
 * fill it, and the @SerializedName on mostrarTarifas maps the JSON key showHourPrices to that
 * field. Field initializers give most flags false and several strings an empty default, so a fresh
 * instance reads as "feature off, no text" rather than null; sensorEnabled and many strings have
 * no initializer and start null. Three methods hold logic: getHorariosOpertablesFormat turns the
 * operating-hours string into a bulleted list, sensorEnabled reads the nullable sensor flag as a
 * primitive, and tieneAvisoCarga reports whether a credit-load notice exists.
 */
package ar.edu.ixterio.semmobile.model;

import com.google.gson.annotations.SerializedName;

public class Municipio {
	/**
	 * id starts at 0 rather than null, so a fresh instance reports 0 until setId or
	 * deserialization assigns a real id.
	 */
	private Long id = 0l;
	private String nombre = "";
	private String urlMunicipio;
	private String urlSem;
	/**
	 * recargaMinima, numeroCorto and keyword default to empty strings, so display code gets ""
	 * instead of null when no value was supplied.
	 */
	private String recargaMinima = "";
	private String numeroCorto = "";
	private String keyword = "";
	private String keywordUsuario;
	/**
	 * Defaults to "" so getHorariosOpertablesFormat can split it without a null check; a null
	 * passed to setDiasHorariosOperables would make that method throw NullPointerException.
	 */
	private String diasHorariosOperables = "";
	/**
	 * Defaults to 0, so getEstacionamientoMax returns a non-null Integer until a setter or
	 * deserializer writes null.
	 */
	private Integer estacionamientoMax = 0;
	private String clavePublica;
	private String pusherCode;
	private String telefonoConsulta;
	/**
	 * The only string preset to a non-empty value, TEL; setTipoNombreUsuario replaces it.
	 */
	private String tipoNombreUsuario = "TEL";
	private String mailConsulta;
	private String jsonSocialNetworks;
	private String informacionInicial;
	private String simboloMoneda;
	private String codigoServicio;
	private String ejemploPatente;
	private String ejemploUsuario;
	private String diasHorariosAtencion = "";
	private String semCode;
	private String ayudaUsuario;
	private String urlCenit;
	/**
	 * cenit and the feature flags that follow default to false, except sensorEnabled, which has no
	 * initializer.
	 */
	private Boolean cenit = false;
	private String metodoPago;
	private Boolean pasameSaldo = false;
	private Boolean mostrarUltimasTransacciones = false;
	private Boolean mostrarPuntosVenta = false;
	/**
	 * Starts null; call sensorEnabled() rather than getSensorEnabled() when a primitive boolean is
	 * needed, since unboxing null throws.
	 */
	private Boolean sensorEnabled;
	private Boolean cargaCreditoHabilitada = false;
	private Boolean pagoVoluntarioHabilitado = false;
	private Boolean mostrarOcupacionCuadras = false;
	private Boolean mostrarZonaEM = false;
	private Boolean registroUsuarioHabilitado = false;
	private Boolean requiereCodigoPorCuadra = false;
	private Boolean requiereDocumento = false;
	private Boolean pagoVoluntarioConsulta = false;
	private String textoBuscarInfracciones;
	private Boolean warningDrivingWhileParkingOn = false;
	private Boolean sendLocationWhenStartParking = false;
	private Boolean estacionamientoPuntualHabilitado = false;
	/**
	 * Defaults to "", which tieneAvisoCarga treats as no notice.
	 */
	private String mensajeAvisoCargaCredito = "";
	/**
	 * Gson reads and writes this field under the JSON key showHourPrices; a JSON key named
	 * mostrarTarifas would not reach it.
	 */
	@SerializedName("showHourPrices")
	private Boolean mostrarTarifas = false;

	public String getAyudaUsuario() {
		return ayudaUsuario;
	}

	public Boolean getCargaCreditoHabilitada() {
		return cargaCreditoHabilitada;
	}

	public Boolean getCenit() {
		return cenit;
	}

	public String getClavePublica() {
		return clavePublica;
	}

	public String getCodigoServicio() {
		return codigoServicio;
	}

	public String getDiasHorariosAtencion() {
		return diasHorariosAtencion;
	}

	public String getDiasHorariosOperables() {
		return diasHorariosOperables;
	}

	public String getEjemploPatente() {
		return ejemploPatente;
	}

	public String getEjemploUsuario() {
		return ejemploUsuario;
	}

	public Integer getEstacionamientoMax() {
		return estacionamientoMax;
	}

	public Boolean getEstacionamientoPuntualHabilitado() {
		return estacionamientoPuntualHabilitado;
	}

	/**
	 * Builds one line per hyphen-separated piece, each trimmed and prefixed with "- ". Example:
	 * "Lun a Vie 8 a 20 - Sab 8 a 13" becomes "- Lun a Vie 8 a 20\n- Sab 8 a 13". An empty source
	 * yields the single line "- ", and any hyphen inside an entry splits that entry into two
	 * lines.
	 */
	public String getHorariosOpertablesFormat() {
		// split takes a regular expression, but a lone hyphen has no special meaning there, so it
		// splits on each literal hyphen; trailing empty pieces, such as from a final hyphen, are
		// dropped by split.
		String[] horarios = getDiasHorariosOperables().split("-");
		String text = "";
		for (int i = 0; i < horarios.length; i++) {
			text += "- " + horarios[i].trim();
			// A newline is added only between items, so the result has no trailing newline.
			if (i != horarios.length - 1) {
				text += "\n";
			}
		}
		return text;
	}

	public Long getId() {
		return id;
	}

	public String getInformacionInicial() {
		return informacionInicial;
	}

	public String getJsonSocialNetworks() {
		return jsonSocialNetworks;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getKeywordUsuario() {
		return keywordUsuario;
	}

	public String getMailConsulta() {
		return mailConsulta;
	}

	public String getMensajeAvisoCargaCredito() {
		return mensajeAvisoCargaCredito;
	}

	public String getMetodoPago() {
		return metodoPago;
	}

	public Boolean getMostrarOcupacionCuadras() {
		return mostrarOcupacionCuadras;
	}

	public Boolean getMostrarPuntosVenta() {
		return mostrarPuntosVenta;
	}

	public Boolean getMostrarTarifas() {
		return mostrarTarifas;
	}

	public Boolean getMostrarUltimasTransacciones() {
		return mostrarUltimasTransacciones;
	}

	public Boolean getMostrarZonaEM() {
		return mostrarZonaEM;
	}

	public String getNombre() {
		return nombre;
	}

	public String getNumeroCorto() {
		return numeroCorto;
	}

	public Boolean getPagoVoluntarioConsulta() {
		return pagoVoluntarioConsulta;
	}

	public Boolean getPagoVoluntarioHabilitado() {
		return pagoVoluntarioHabilitado;
	}

	public Boolean getPasameSaldo() {
		return pasameSaldo;
	}

	public String getPusherCode() {
		return pusherCode;
	}

	public String getRecargaMinima() {
		return recargaMinima;
	}

	public Boolean getRegistroUsuarioHabilitado() {
		return registroUsuarioHabilitado;
	}

	public Boolean getRequiereCodigoPorCuadra() {
		return requiereCodigoPorCuadra;
	}

	public Boolean getRequiereDocumento() {
		return requiereDocumento;
	}

	public String getSemCode() {
		return semCode;
	}

	public Boolean getSendLocationWhenStartParking() {
		return sendLocationWhenStartParking;
	}

	public Boolean getSensorEnabled() {
		return sensorEnabled;
	}

	public String getSimboloMoneda() {
		return simboloMoneda;
	}

	public String getTelefonoConsulta() {
		return telefonoConsulta;
	}

	public String getTextoBuscarInfracciones() {
		return textoBuscarInfracciones;
	}

	public String getTipoNombreUsuario() {
		return this.tipoNombreUsuario;
	}

	public String getUrlCenit() {
		return urlCenit;
	}

	public String getUrlMunicipio() {
		return urlMunicipio;
	}

	public String getUrlSem() {
		return urlSem;
	}

	public Boolean getWarningDrivingWhileParkingOn() {
		return warningDrivingWhileParkingOn;
	}

	/**
	 * Null-safe reading of the sensor flag: false when it was never set or set to null, otherwise
	 * its stored value, so callers avoid unboxing null.
	 */
	public boolean sensorEnabled() {
		return getSensorEnabled() != null && getSensorEnabled();
	}

	public void setAyudaUsuario(String ayudaUsuario) {
		this.ayudaUsuario = ayudaUsuario;
	}

	public void setCargaCreditoHabilitada(Boolean cargaCreditoHabilitada) {
		this.cargaCreditoHabilitada = cargaCreditoHabilitada;
	}

	public void setCenit(Boolean cenit) {
		this.cenit = cenit;
	}

	public void setClavePublica(String clavePublica) {
		this.clavePublica = clavePublica;
	}

	public void setCodigoServicio(String codigoServicio) {
		this.codigoServicio = codigoServicio;
	}

	public void setDiasHorariosAtencion(String diasHorariosAtencion) {
		this.diasHorariosAtencion = diasHorariosAtencion;
	}

	public void setDiasHorariosOperables(String diasHorariosOperables) {
		this.diasHorariosOperables = diasHorariosOperables;
	}

	public void setEjemploPatente(String ejemploPatente) {
		this.ejemploPatente = ejemploPatente;
	}

	public void setEjemploUsuario(String ejemploUsuario) {
		this.ejemploUsuario = ejemploUsuario;
	}

	public void setEstacionamientoMax(Integer estacionamientoMax) {
		this.estacionamientoMax = estacionamientoMax;
	}

	public void setEstacionamientoPuntualHabilitado(
			Boolean estacionamientoPuntualHabilitado) {
		this.estacionamientoPuntualHabilitado = estacionamientoPuntualHabilitado;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setInformacionInicial(String informacionInicial) {
		this.informacionInicial = informacionInicial;
	}

	public void setJsonSocialNetworks(String jsonSocialNetworks) {
		this.jsonSocialNetworks = jsonSocialNetworks;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setKeywordUsuario(String keywordUsuario) {
		this.keywordUsuario = keywordUsuario;
	}

	public void setMailConsulta(String mailConsulta) {
		this.mailConsulta = mailConsulta;
	}

	public void setMensajeAvisoCargaCredito(String mensajeAvisoCargaCredito) {
		this.mensajeAvisoCargaCredito = mensajeAvisoCargaCredito;
	}

	public void setMetodoPago(String metodoPago) {
		this.metodoPago = metodoPago;
	}

	public void setMostrarOcupacionCuadras(Boolean mostrarOcupacionCuadras) {
		this.mostrarOcupacionCuadras = mostrarOcupacionCuadras;
	}

	public void setMostrarPuntosVenta(Boolean mostrarPuntosVenta) {
		this.mostrarPuntosVenta = mostrarPuntosVenta;
	}

	public void setMostrarTarifas(Boolean mostrarTarifas) {
		this.mostrarTarifas = mostrarTarifas;
	}

	public void setMostrarUltimasTransacciones(
			Boolean mostrarUltimasTransacciones) {
		this.mostrarUltimasTransacciones = mostrarUltimasTransacciones;
	}

	public void setMostrarZonaEM(Boolean mostrarZonaEM) {
		this.mostrarZonaEM = mostrarZonaEM;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setNumeroCorto(String numeroCorto) {
		this.numeroCorto = numeroCorto;
	}

	public void setPagoVoluntarioConsulta(Boolean pagoVoluntarioConsulta) {
		this.pagoVoluntarioConsulta = pagoVoluntarioConsulta;
	}

	public void setPagoVoluntarioHabilitado(Boolean pagoVoluntarioHabilitado) {
		this.pagoVoluntarioHabilitado = pagoVoluntarioHabilitado;
	}

	public void setPasameSaldo(Boolean pasameSaldo) {
		this.pasameSaldo = pasameSaldo;
	}

	public void setPusherCode(String pusherCode) {
		this.pusherCode = pusherCode;
	}

	public void setRecargaMinima(String recargaMinima) {
		this.recargaMinima = recargaMinima;
	}

	public void setRegistroUsuarioHabilitado(
			Boolean registroUsuarioHabilitado) {
		this.registroUsuarioHabilitado = registroUsuarioHabilitado;
	}

	public void setRequiereCodigoPorCuadra(Boolean requiereCodigoPorCuadra) {
		this.requiereCodigoPorCuadra = requiereCodigoPorCuadra;
	}

	public void setRequiereDocumento(Boolean requiereDocumento) {
		this.requiereDocumento = requiereDocumento;
	}

	public void setSemCode(String semCode) {
		this.semCode = semCode;
	}

	public void setSendLocationWhenStartParking(
			Boolean sendLocationWhenStartParking) {
		this.sendLocationWhenStartParking = sendLocationWhenStartParking;
	}

	public void setSensorEnabled(Boolean sensorEnabled) {
		this.sensorEnabled = sensorEnabled;
	}

	public void setSimboloMoneda(String simboloMoneda) {
		this.simboloMoneda = simboloMoneda;
	}

	public void setTelefonoConsulta(String telefonoConsulta) {
		this.telefonoConsulta = telefonoConsulta;
	}

	public void setTextoBuscarInfracciones(String textoBuscarInfracciones) {
		this.textoBuscarInfracciones = textoBuscarInfracciones;
	}

	public void setTipoNombreUsuario(String valor) {
		this.tipoNombreUsuario = valor;
	}

	public void setUrlCenit(String urlCenit) {
		this.urlCenit = urlCenit;
	}

	public void setUrlMunicipio(String urlMunicipio) {
		this.urlMunicipio = urlMunicipio;
	}

	public void setUrlSem(String urlSem) {
		this.urlSem = urlSem;
	}

	public void setWarningDrivingWhileParkingOn(
			Boolean warningDrivingWhileParkingOn) {
		this.warningDrivingWhileParkingOn = warningDrivingWhileParkingOn;
	}

	/**
	 * True only for a non-null, non-empty message; text made only of spaces still counts as a
	 * notice. The result is a Boolean object, but this code never returns null.
	 */
	public Boolean tieneAvisoCarga() {
		return getMensajeAvisoCargaCredito() != null
				&& !getMensajeAvisoCargaCredito().isEmpty();
	}

}
