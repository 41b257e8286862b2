package ar.edu.ixterio.semmobile.model;

/**
 * Status of a MercadoPago operation (Extra.estado); getNombre() is the word the server sends.
 */
public enum EstadoMP {
	PENDIENTE,
	PAGA,
	CANCELADA,
	DEVUELTA;

	public String getNombre() {
		return name();
	}
}
