/*
 * Read-only holder of a person's surname, name, street, city, postal code, phone, email and
 * province code. All eight fields are strings with getters only; this class never sets them, and
 * any of them may be null.
 */
package ar.edu.ixterio.semmobile.model;

public class PersonalData {
	private String surname;
	private String name;
	private String street;
	private String city;
	private String postalCode;
	private String cellphoneNumber;
	private String email;
	private String stateCode;

	public String getSurname() {
		return surname;
	}

	public String getName() {
		return name;
	}

	public String getStreet() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getCellphoneNumber() {
		return cellphoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public String getStateCode() {
		return stateCode;
	}
}
