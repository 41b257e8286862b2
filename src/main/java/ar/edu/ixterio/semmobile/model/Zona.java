/*
 * A zone with an id and a name; equality and hashing use the id alone.
 */
package ar.edu.ixterio.semmobile.model;

public class Zona {
	private Long id;
	private String name;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		// A zone with a null id is never equal to anything, not even to itself.
		return obj instanceof Zona && this.getId() != null
				&& this.getId().equals(((Zona) obj).getId());
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		// Returns name, which may be null.
		return this.getName();
	}
}
