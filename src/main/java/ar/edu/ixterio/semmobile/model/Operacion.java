/*
 * Operation log entry pairing a date-time and an operation type, both kept as plain strings; the
 * empty constructor leaves both null.
 */
package ar.edu.ixterio.semmobile.model;

public class Operacion {
	private String fechaHora;
	private String tipoOperacion;

	public Operacion() {
	}

	public String getFechaHora() {
		return fechaHora;
	}

	public String getTipoOperacion() {
		return tipoOperacion;
	}

	public void setFechaHora(String fechaHora) {
		this.fechaHora = fechaHora;
	}

	public void setTipoOperacion(String tipoOperacion) {
		this.tipoOperacion = tipoOperacion;
	}
}
