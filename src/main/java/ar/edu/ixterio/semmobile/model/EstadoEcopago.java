package ar.edu.ixterio.semmobile.model;

/**
 * Status of an Ecash/Ecopago operation (Extra.estado); getNombre() is the word the server sends.
 */
public enum EstadoEcopago {
	PENDIENTE,
	PAGA,
	CANCELADA;

	public String getNombre() {
		return name();
	}
}
