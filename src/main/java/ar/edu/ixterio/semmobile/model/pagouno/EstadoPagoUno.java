package ar.edu.ixterio.semmobile.model.pagouno;

/**
 * Status of a PagoUno operation (Extra.estado); getNombre() is the word the server sends.
 */
public enum EstadoPagoUno {
	PENDING,
	PAID,
	CANCELLED,
	ERROR;

	public String getNombre() {
		return name();
	}
}
