/*
 * Holds a titulo and a texto, exposed only through getters.
 */
package ar.edu.ixterio.semmobile.model;

public class InfoSlide {
	private String titulo;
	private String texto;

	public String getTitulo() {
		return titulo;
	}

	public String getTexto() {
		return texto;
	}
}
