/*
 * Subscription payment request tying an Abono to a Matricula, with start, end, email and amount,
 * where the dates and the amount are held as strings.
 */
package ar.edu.ixterio.semmobile.model;

public class PagoAbono {
	private Abono abono;
	private Matricula matricula;
	private String inicio;
	private String fin;
	private String email;
	private String monto;

	/**
	 * Sets only abono, matricula, inicio and email; fin and monto stay null until setFin and
	 * setMonto are called, so code that reads them must set them first or handle null.
	 */
	public PagoAbono(Abono abono, Matricula matricula, String inicio,
			String email) {
		super();
		this.abono = abono;
		this.matricula = matricula;
		this.inicio = inicio;
		this.email = email;
	}

	public Abono getAbono() {
		return abono;
	}

	public String getEmail() {
		return email;
	}

	public String getFin() {
		return fin;
	}

	public String getInicio() {
		return inicio;
	}

	public Matricula getMatricula() {
		return matricula;
	}

	public String getMonto() {
		return monto;
	}

	public void setAbono(Abono abono) {
		this.abono = abono;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFin(String fin) {
		this.fin = fin;
	}

	public void setInicio(String inicio) {
		this.inicio = inicio;
	}

	public void setMatricula(Matricula matricula) {
		this.matricula = matricula;
	}

	public void setMonto(String monto) {
		this.monto = monto;
	}

}
