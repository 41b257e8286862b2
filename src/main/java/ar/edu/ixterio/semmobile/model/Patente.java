/*
 * License plate with an optional id and make-and-model. Equality and hashing use only the plate
 * text, so two instances with the same plate but different ids or models count as equal in sets
 * and maps.
 */
package ar.edu.ixterio.semmobile.model;

public class Patente {
	private Long id;
	private String patente;
	private String marcaYModelo;

	public Patente(String patente) {
		this.setPatente(patente);
	}

	@Override
	public boolean equals(Object obj) {
		// Comparison is exact String equality, so case and spacing matter: "ABC 123" and "abc123"
		// are different plates.
		return obj instanceof Patente
				&& this.getPatente().equals(((Patente) obj).getPatente());
	}

	@Override
	public int hashCode() {
		return this.getPatente() == null ? 0 : this.getPatente().hashCode();
	}

	public Long getId() {
		return id;
	}

	public String getMarcaYModelo() {
		return marcaYModelo;
	}

	public String getPatente() {
		return patente;
	}

	/**
	 * Returns the plate alone when make-and-model is null or empty, otherwise joins them, so plate
	 * "XYZ123" with model "Sedan" gives "XYZ123 - Sedan".
	 */
	public String info() {
		return this.getMarcaYModelo() == null
				|| this.getMarcaYModelo().isEmpty() ? this.getPatente() : this
				.getPatente() + " - " + this.getMarcaYModelo();
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMarcaYModelo(String marcaYModelo) {
		this.marcaYModelo = marcaYModelo;
	}

	public void setPatente(String patente) {
		this.patente = patente;
	}

	@Override
	public String toString() {
		return this.getPatente();
	}

}
