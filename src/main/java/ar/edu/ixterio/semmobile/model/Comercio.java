/*
 * A place with a latitude and longitude held as strings and a marker color; toString returns
 * nombre.
 */
package ar.edu.ixterio.semmobile.model;

public class Comercio {
	private String nombre;
	private String latitud;
	private String longitud;
	private String markerColor;

	public String getLatitud() {
		return latitud;
	}

	public String getLongitud() {
		return longitud;
	}

	public String getMarkerColor() {
		return markerColor;
	}

	@Override
	public String toString() {
		return nombre;
	}
}
