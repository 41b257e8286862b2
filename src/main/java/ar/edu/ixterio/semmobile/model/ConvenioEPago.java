/*
 * Stores three string values, one each for bill, credit card and debit card, through getters and
 * setters. All of them start as null.
 */
package ar.edu.ixterio.semmobile.model;

public class ConvenioEPago {
    private String BILL;
    private String CREDIT_CARD;
    private String DEBIT_CARD;

    public String getBILL() {
        return BILL;
    }

    public String getCREDIT_CARD() {
        return CREDIT_CARD;
    }

    public String getDEBIT_CARD() {
        return DEBIT_CARD;
    }

    public void setBILL(String BILL) {
        this.BILL = BILL;
    }

    public void setCREDIT_CARD(String CREDIT_CARD) {
        this.CREDIT_CARD = CREDIT_CARD;
    }

    public void setDEBIT_CARD(String DEBIT_CARD) {
        this.DEBIT_CARD = DEBIT_CARD;
    }
}
