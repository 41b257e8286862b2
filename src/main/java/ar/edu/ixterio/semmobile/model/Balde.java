/*
 * Pairs an initial and a current status object for a Balde; both stay null until set.
 */
package ar.edu.ixterio.semmobile.model;

public class Balde {
	private EstadoIncialBalde initialStatus;
	private EstadoActualBalde currentStatus;

	public Balde() {
		
	}

	public EstadoActualBalde getCurrentStatus() {
		return currentStatus;
	}

	public EstadoIncialBalde getInitialStatus() {
		return initialStatus;
	}

	public void setCurrentStatus(EstadoActualBalde currentStatus) {
		this.currentStatus = currentStatus;
	}

	public void setInitialStatus(EstadoIncialBalde initialStatus) {
		this.initialStatus = initialStatus;
	}
	
	
}
