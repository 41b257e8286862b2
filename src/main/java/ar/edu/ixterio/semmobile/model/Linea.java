/*
 * A numbered coordinate: posicion with lat and lng, all nullable wrapper types.
 */
package ar.edu.ixterio.semmobile.model;

public class Linea {
	private Integer posicion;
	private Double lat;
	private Double lng;

	public Integer getPosicion() {
		return posicion;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}
}
