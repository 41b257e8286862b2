/*
 * Groups a plate, a balance kept as a String, a Sensor and a Zona into one mutable holder with
 * plain getters and setters; nothing is validated, and every field starts null.
 */
package ar.edu.ixterio.semmobile.model;

public class EstadoEstacionamiento {
	
	private String patente;
	private String saldo;
	private Sensor sensor;
	private Zona zona;

	public String getPatente() {
		return patente;
	}

	public String getSaldo() {
		return saldo;
	}

	public Sensor getSensor() {
		return sensor;
	}

	public Zona getZona() {
		return zona;
	}

	public void setPatente(String patente) {
		this.patente = patente;
	}

	public void setSaldo(String saldo) {
		this.saldo = saldo;
	}

	public void setSensor(Sensor sensor) {
		this.sensor = sensor;
	}

	public void setZona(Zona zona) {
		this.zona = zona;
	}

}
