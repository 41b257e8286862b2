/*
 * Parameter set for an electronic payment operation: organism id, token, operation number, item
 * fields, currency id, success and error URLs, amount, an agreement and a list of MetodoPago
 * choices. The constructor preloads an empty ConvenioEPago and an empty ArrayList, so callers can
 * read the agreement and add payment methods without null checks. Every scalar field stays null
 * until its setter runs, and the snake_case names are kept exactly as they appear.
 */
package ar.edu.ixterio.semmobile.model;

import java.util.ArrayList;
import java.util.List;

public class ParametroEPago {
	/**
	 * The only numeric scalar here; every other value, including monto and cantidad_item, is a
	 * String, so any parsing or formatting falls to the caller.
	 */
	private Long id_organismo;
	private String token;
	private String numeroOperacion;
	private String detalle_operacion_visible;
	private String postUrl;
	private String nroConvenio;
	private ConvenioEPago convenio;
	private String cantidad_item;
	private String id_item;
	private String desc_item;
	private String version;
	private String operacion;
	private String id_moneda_operacion;
	private String ok_url;
	private String error_url;
	private String monto;
	/**
	 * Stored by reference: setMetodosDePago keeps the list it is given and getMetodosDePago
	 * returns that same list, so changes made through either side are shared.
	 */
	private List<MetodoPago> metodosDePago;

	/**
	 * The non-null defaults are assigned through the setters; a later setConvenio(null) or
	 * setMetodosDePago(null) replaces them and brings null back.
	 */
	public ParametroEPago() {
		super();
		setConvenio(new ConvenioEPago());
		setMetodosDePago(new ArrayList<MetodoPago>());
	}

	public String getCantidad_item() {
		return cantidad_item;
	}

	public ConvenioEPago getConvenio() {
		return convenio;
	}

	public String getDesc_item() {
		return desc_item;
	}

	public String getDetalle_operacion_visible() {
		return detalle_operacion_visible;
	}

	public String getError_url() {
		return error_url;
	}

	public String getId_item() {
		return id_item;
	}

	public String getId_moneda_operacion() {
		return id_moneda_operacion;
	}

	public Long getId_organismo() {
		return id_organismo;
	}

	public List<MetodoPago> getMetodosDePago() {
		return metodosDePago;
	}

	public String getMonto() {
		return monto;
	}

	public String getNroConvenio() {
		return nroConvenio;
	}

	public String getNumeroOperacion() {
		return numeroOperacion;
	}

	public String getOk_url() {
		return ok_url;
	}

	public String getOperacion() {
		return operacion;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public String getToken() {
		return token;
	}

	public String getVersion() {
		return version;
	}

	public void setCantidad_item(String cantidad_item) {
		this.cantidad_item = cantidad_item;
	}

	public void setConvenio(ConvenioEPago convenio) {
		this.convenio = convenio;
	}

	public void setDesc_item(String desc_item) {
		this.desc_item = desc_item;
	}

	public void setDetalle_operacion_visible(String detalle_operacion_visible) {
		this.detalle_operacion_visible = detalle_operacion_visible;
	}

	public void setError_url(String error_url) {
		this.error_url = error_url;
	}

	public void setId_item(String id_item) {
		this.id_item = id_item;
	}

	public void setId_moneda_operacion(String id_moneda_operacion) {
		this.id_moneda_operacion = id_moneda_operacion;
	}

	public void setId_organismo(Long id_organismo) {
		this.id_organismo = id_organismo;
	}

	public void setMetodosDePago(List<MetodoPago> metodosDePago) {
		this.metodosDePago = metodosDePago;
	}

	public void setMonto(String monto) {
		this.monto = monto;
	}

	public void setNroConvenio(String nroConvenio) {
		this.nroConvenio = nroConvenio;
	}

	public void setNumeroOperacion(String numeroOperacion) {
		this.numeroOperacion = numeroOperacion;
	}

	public void setOk_url(String ok_url) {
		this.ok_url = ok_url;
	}

	public void setOperacion(String operacion) {
		this.operacion = operacion;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
