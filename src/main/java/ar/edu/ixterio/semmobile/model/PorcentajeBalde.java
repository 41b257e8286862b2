/*
 * Percentage band: a color string paired with a start and an end percentage; nothing here checks
 * that the start is below the end or that both values lie between 0 and 100.
 */
package ar.edu.ixterio.semmobile.model;

public class PorcentajeBalde {
	private String color;
	private Integer porcentajeFin;
	private Integer porcentajeInicio;

	public String getColor() {
		return color;
	}

	public Integer getPorcentajeFin() {
		return porcentajeFin;
	}

	public Integer getPorcentajeInicio() {
		return porcentajeInicio;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setPorcentajeFin(Integer porcentajeFin) {
		this.porcentajeFin = porcentajeFin;
	}

	public void setPorcentajeInicio(Integer porcentajeInicio) {
		this.porcentajeInicio = porcentajeInicio;
	}
}
