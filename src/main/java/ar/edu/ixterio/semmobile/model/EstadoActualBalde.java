/*
 * Carries a mutable snapshot keyed by a code string, with a count of empty places and the license
 * plates as a single String; every field starts null and has a plain getter and setter.
 */
package ar.edu.ixterio.semmobile.model;

public class EstadoActualBalde {
	private String code;
	private Integer emptyPlaces;
	private String licensePlates;

	public String getCode() {
		return code;
	}

	public Integer getEmptyPlaces() {
		return emptyPlaces;
	}

	public String getLicensePlates() {
		return licensePlates;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setEmptyPlaces(Integer emptyPlaces) {
		this.emptyPlaces = emptyPlaces;
	}

	public void setLicensePlates(String licensePlates) {
		this.licensePlates = licensePlates;
	}

}
