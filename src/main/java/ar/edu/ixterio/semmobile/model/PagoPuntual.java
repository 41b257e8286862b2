/*
 * One-off parking payment request: plate, zone, start time as a string, duration in minutes and
 * email are fixed at construction, while captcha, amount and vendor are filled in later through
 * setters.
 */
package ar.edu.ixterio.semmobile.model;

public class PagoPuntual {
	private String captcha;
	private String email;
	private String licensePlateNumber;
	private Integer minutes;
	private Long monto;
	private String startTimestamp;
	private Zona zone;
	private String vendor;

	/**
	 * Routes each argument through its setter onto a differently named field: patente to
	 * licensePlateNumber, zona to zone, inicio to startTimestamp, minutos to minutes. captcha,
	 * monto and vendor stay null until set.
	 */
	public PagoPuntual(String patente, Zona zona, String inicio, Integer minutos, String email) {
		setEmail(email);
		setLicensePlateNumber(patente);
		setMinutes(minutos);
		setStartTimestamp(inicio);
		setZone(zona);
	}

	public String getCaptcha() {
		return captcha;
	}

	public String getEmail() {
		return email;
	}

	public String getLicensePlateNumber() {
		return licensePlateNumber;
	}

	public Integer getMinutes() {
		return minutes;
	}

	public Long getMonto() {
		return monto;
	}

	public String getStartTimestamp() {
		return startTimestamp;
	}

	public String getVendor() {
		return vendor;
	}

	public Zona getZone() {
		return zone;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLicensePlateNumber(String licensePlateNumber) {
		this.licensePlateNumber = licensePlateNumber;
	}

	public void setMinutes(Integer minutes) {
		this.minutes = minutes;
	}

	public void setMonto(Long monto) {
		this.monto = monto;
	}

	public void setStartTimestamp(String startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setZone(Zona zone) {
		this.zone = zone;
	}

}
