package ar.edu.ixterio.semmobile.model;

/**
 * Status of a PIM operation (Extra.estado); getNombre() is the word the server sends.
 */
public enum EstadoPIM {
	PENDIENTE,
	PAGA,
	CANCELADA,
	DEVUELTA;

	public String getNombre() {
		return name();
	}
}
