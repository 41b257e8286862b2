package ar.edu.ixterio.semmobile.model;

/**
 * Status of an ePagos operation (Extra.estado); getNombre() is the word the server sends.
 */
public enum EstadoEPago {
	PENDING,
	PAID,
	CANCELLED,
	ERROR;

	public String getNombre() {
		return name();
	}
}
