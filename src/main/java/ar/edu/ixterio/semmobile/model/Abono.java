/*
 * Holds one Abono record: id, name, total amount as text, type, year, two Boolean flags and its
 * Zone. toString joins these for display.
 */
package ar.edu.ixterio.semmobile.model;

public class Abono {
	private Long id;
	private String nombre, montoTotal, tipo;
	private Long anio;
	private Boolean soloDiasOperables, recalculaMonto;
	private Zone zona;

	public Abono() {
		
	}

	public Long getAnio() {
		return anio;
	}

	public Long getId() {
		return id;
	}

	public String getMontoTotal() {
		return montoTotal;
	}

	public String getNombre() {
		return nombre;
	}

	public Boolean getRecalculaMonto() {
		return recalculaMonto;
	}

	public Boolean getSoloDiasOperables() {
		return soloDiasOperables;
	}

	public String getTipo() {
		return tipo;
	}

	public Zone getZona() {
		return zona;
	}

	public void setAnio(Long anio) {
		this.anio = anio;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMontoTotal(String montoTotal) {
		this.montoTotal = montoTotal;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setRecalculaMonto(Boolean recalculaMonto) {
		this.recalculaMonto = recalculaMonto;
	}

	public void setSoloDiasOperables(Boolean soloDiasOperables) {
		this.soloDiasOperables = soloDiasOperables;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setZona(Zone zona) {
		this.zona = zona;
	}
	/**
	 * Produces "nombre - tipo - anio - zone name" and omits the year segment when anio is null.
	 * zona must be set first, because its name is read unconditionally.
	 */
	@Override
	public String toString() {
		return nombre+" - "+tipo + ( anio != null ? " - "+anio : "" )+" - "+zona.getNombre();
	}
}
