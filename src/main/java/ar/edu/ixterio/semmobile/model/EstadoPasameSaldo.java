/*
 * Holds a message string and its int color, a balance string and its int color, and a confirmation
 * flag. Each has a plain getter and setter with no checks.
 */
package ar.edu.ixterio.semmobile.model;

public class EstadoPasameSaldo {
	private String cartel;
	/**
	 * Primitive ints, so both colors read as 0 until a setter stores another value.
	 */
	private int colorCartel;
	private int colorSaldo;
	private String saldo;
	/**
	 * Starts as false rather than null, so getConfirmacion returns false on a fresh object; a
	 * later setConfirmacion(null) still stores null.
	 */
	private Boolean confirmacion = false;

	public String getCartel() {
		return this.cartel;
	}

	public int getColorCartel() {
		return this.colorCartel;
	}

	public int getColorSaldo() {
		return this.colorSaldo;
	}

	public Boolean getConfirmacion() {
		return this.confirmacion;
	}

	public String getSaldo() {
		return this.saldo;
	}

	public void setCartel(String cartel) {
		this.cartel = cartel;
	}

	public void setColorCartel(int colorCartel) {
		this.colorCartel = colorCartel;
	}

	public void setColorSaldo(int colorSaldo) {
		this.colorSaldo = colorSaldo;
	}

	public void setConfirmacion(Boolean confirmacion) {
		this.confirmacion = confirmacion;
	}

	public void setSaldo(String saldo) {
		this.saldo = saldo;
	}
}
