/*
 * Plain data holder pairing a registration number with a discount flag and an integer discount
 * percentage. All three fields start null, and nothing here ties the percentage to the flag.
 */
package ar.edu.ixterio.semmobile.model;

public class Matricula {
	private String numero;
	private Boolean descuento;
	private Integer porcentajeDescuento;

	public Boolean getDescuento() {
		return descuento;
	}

	public String getNumero() {
		return numero;
	}

	public Integer getPorcentajeDescuento() {
		return porcentajeDescuento;
	}

	public void setDescuento(Boolean descuento) {
		this.descuento = descuento;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public void setPorcentajeDescuento(Integer porcentajeDescuento) {
		this.porcentajeDescuento = porcentajeDescuento;
	}

}
