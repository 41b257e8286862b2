/*
 * A parking notice identified by patente and zona; equals and hashCode both use the pair.
 */
package ar.edu.ixterio.semmobile.model;

public class NotificacionEstacionamiento {
	private String patente;
	private String zona;

	public String getPatente() {
		return patente;
	}

	public String getZona() {
		return zona;
	}

	@Override
	public boolean equals(Object obj) {
		// String.valueOf turns null into "null", so two notices with null patentes, or null zonas,
		// count as equal.
		return obj instanceof NotificacionEstacionamiento
				&& String.valueOf(patente).equals(String.valueOf(((NotificacionEstacionamiento) obj).getPatente()))
				&& String.valueOf(zona).equals(String.valueOf(((NotificacionEstacionamiento) obj).getZona()));
	}

	@Override
	public int hashCode() {
		// For example, patente "AB" and zona null hash as "AB".hashCode() * 31 +
		// "null".hashCode().
		return String.valueOf(patente).hashCode() * 31 + String.valueOf(zona).hashCode();
	}
}
