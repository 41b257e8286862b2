package ar.edu.ixterio.semmobile.model;

/**
 * One step of a day's rate: from desde to hasta minutes (hasta null = no end), precio for each
 * started fraccion of minutes.
 */
public class Escalon {
	private Integer desde;
	private Integer hasta;
	private Integer fraccion;
	private Double precio;

	public Integer getDesde() {
		return desde;
	}

	public Integer getHasta() {
		return hasta;
	}

	public Integer getFraccion() {
		return fraccion;
	}

	public Double getPrecio() {
		return precio;
	}
}
