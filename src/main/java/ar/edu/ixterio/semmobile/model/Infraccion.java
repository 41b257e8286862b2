/*
 * Holds one entry with an id, a code, a check date, a plate number, a type acronym and a list of
 * VencimientoInfraccion, plus a pagar flag that starts as true. getActa builds a display key by
 * joining the acronym with the code, or with the id when the code is null.
 */
package ar.edu.ixterio.semmobile.model;

import java.util.List;

public class Infraccion {

	/**
	 * Starts as true, so every new instance counts as selected until setPagar changes it.
	 */
	private Boolean pagar = true;

	private Long fineId;
	private String checkDate;
	private String fineCode;
	private String licensePlateNumber;
	private String fineTypeAcronym;
	private List<VencimientoInfraccion> expirations;

	/**
	 * Example: acronym "AB" with fineCode "123" gives "AB-123"; with fineCode null and fineId 42
	 * it gives "AB-42".
	 */
	public String getActa() {

	    String numero;

	    if (this.fineCode != null) {
	        numero = this.fineCode;
        } else {
	        // When fineId is also null, String.valueOf returns the text "null"; a null acronym
	        // likewise shows as "null" before the dash.
	        numero = String.valueOf(this.fineId);
        }

        return this.fineTypeAcronym + "-" + numero;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public List<VencimientoInfraccion> getExpirations() {
        return expirations;
    }

    public String getFineCode() {
        return fineCode;
    }

	public Long getFineId() {
        return fineId;
    }

    public String getFineTypeAcronym() {
        return fineTypeAcronym;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public Boolean getPagar() {
        return pagar;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public void setExpirations(List<VencimientoInfraccion> expirations) {
        this.expirations = expirations;
    }

    public void setFineCode(String fineCode) {
        this.fineCode = fineCode;
    }

	public void setFineId(Long fineId) {
		this.fineId = fineId;
	}

    public void setFineTypeAcronym(String fineTypeAcronym) {
        this.fineTypeAcronym = fineTypeAcronym;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

	public void setPagar(Boolean pagar) {
		this.pagar = pagar;
	}
}
