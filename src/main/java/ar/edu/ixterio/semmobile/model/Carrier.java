/*
 * A carrier with an id, whose toString returns nombre for display.
 */
package ar.edu.ixterio.semmobile.model;

public class Carrier {
	private Integer id;
	private String nombre;

	public Integer getId() {
		return id;
	}

	@Override
	public String toString() {
		return nombre;
	}
}
