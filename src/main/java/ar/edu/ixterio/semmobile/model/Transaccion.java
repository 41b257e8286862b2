/*
 * Read-only record of a transaction: code, matricula, description, amount, previous balance and
 * its Operacion list. The getters return the fields directly, including the list object itself,
 * and any of them may be null.
 */
package ar.edu.ixterio.semmobile.model;

import java.util.List;

public class Transaccion {
	private String codigo;
	private String matricula;
	private String descripcion;
	private Double monto;
	private Double saldoPrevio;
	private List<Operacion> operaciones;

	public String getCodigo() {
		return codigo;
	}

	public String getMatricula() {
		return matricula;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public Double getMonto() {
		return monto;
	}

	public Double getSaldoPrevio() {
		return saldoPrevio;
	}

	public List<Operacion> getOperaciones() {
		return operaciones;
	}
}
