/*
 * getTipo returns the constant's name unchanged, for example "PAGOUNO_CREDIT_CHARGE".
 */
package ar.edu.ixterio.semmobile.model.pagouno;

public enum TipoMovimientoPagoUno {
	PAGOUNO_CREDIT_CHARGE,
	PAGOUNO_FINE_VOLUNTARY_PAYMENT;

	public String getTipo() {
		return name();
	}
}
