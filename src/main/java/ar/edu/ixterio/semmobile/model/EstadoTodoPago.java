package ar.edu.ixterio.semmobile.model;

/**
 * Status of a TodoPago operation (Extra.status); getNombre() is the word the server sends.
 */
public enum EstadoTodoPago {
	PENDING,
	PAID,
	CANCELLED,
	REFUNDED,
	REJECTED;

	public String getNombre() {
		return name();
	}
}
