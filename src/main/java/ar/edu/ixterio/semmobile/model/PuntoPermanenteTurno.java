/*
 * Subclass of PuntoPermanente adding start and end date-times as strings; toString returns the
 * inherited getDescripcion value, so printing an instance shows its description.
 */
package ar.edu.ixterio.semmobile.model;

public class PuntoPermanenteTurno extends PuntoPermanente {
	private String fechaHoraFin;
	private String fechaHoraInicio;

	public PuntoPermanenteTurno() {
		super();
	}

	public String getFechaHoraFin() {
		return fechaHoraFin;
	}

	public String getFechaHoraInicio() {
		return fechaHoraInicio;
	}

	public void setFechaHoraFin(String fechaHoraFin) {
		this.fechaHoraFin = fechaHoraFin;
	}

	public void setFechaHoraInicio(String fechaHoraInicio) {
		this.fechaHoraInicio = fechaHoraInicio;
	}

	@Override
	public String toString() {
		return this.getDescripcion();
	}
}
