package ar.edu.ixterio.semmobile.model;

/**
 * Status of a Decidir transaction (Extra.estado); getNombre() is the word the server sends.
 */
public enum EstadoDecidir {
	PENDING,
	PAYED,
	CANCELLED,
	USER_CANCELLED,
	SUPERVISOR_USER_CANCELLED;

	public String getNombre() {
		return name();
	}
}
