/*
 * Plain data holder for an expiry entry: a computedValue string, a computedValueToCharge held as a
 * Long, and an expirationDate kept as a string. The setters store whatever they get, so no parsing
 * or range check happens here.
 */
package ar.edu.ixterio.semmobile.model;

public class VencimientoInfraccion {
    private String computedValue;
    private Long computedValueToCharge;
    private String expirationDate;

    //INICIO GETTERS
    public String getComputedValue() {
        return computedValue;
    }
    public Long getComputedValueToCharge() {
        return computedValueToCharge;
    }
    public String getExpirationDate() {
        return expirationDate;
    }
    //FIN GETTERS

    //INICIO SETTERS
    public void setComputedValue(String computedValue) {
        this.computedValue = computedValue;
    }
    public void setComputedValueToCharge(Long computedValueToCharge) {
        this.computedValueToCharge = computedValueToCharge;
    }
    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }
    //FIN SETTERS
}
