/*
 * Payment method record with a code, a name and a display name. toString returns the display name,
 * so printing or concatenating the object shows that text, or null if it was never set.
 */
package ar.edu.ixterio.semmobile.model;

public class MetodoPago {
	private String code;
	private String name;
	private String nameToShow;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getNameToShow() {
		return nameToShow;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameToShow(String nameToShow) {
		this.nameToShow = nameToShow;
	}

	@Override
	public String toString() {
		return getNameToShow();
	}
}
