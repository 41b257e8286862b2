package ar.edu.ixterio.semmobile.model;

public class PuntoPermanente {
	private String descripcion;

	public String getDescripcion() {
		return descripcion;
	}
}
