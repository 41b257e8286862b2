/*
 * A province identified by code, whose toString shows its name.
 */
package ar.edu.ixterio.semmobile.model;

public class Province {
	private String code;
	private String name;

	public Province(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	@Override
	public boolean equals(Object obj) {
		// Only code is compared; a null code is equal to nothing, not even to another province
		// with a null code.
		return obj instanceof Province && code != null && code.equals(((Province) obj).getCode());
	}

	@Override
	public int hashCode() {
		// A null code hashes to 0.
		return code == null ? 0 : code.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
