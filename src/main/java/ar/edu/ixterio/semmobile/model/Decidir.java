/*
 * Groups the text fields of a payment request: merchant number, post URL, dynamic URL, amount,
 * payment method, installment count and operation number. The three-argument constructor fills the
 * endpoint fields, and the amount, method and operation number are set afterwards.
 */
package ar.edu.ixterio.semmobile.model;

public class Decidir {
    private String postUrl;
    private String nroComercio;
    private String monto;
    private String urlDinamica;
    private String medioPago;
    /**
     * Defaults to "01" under both constructors and is kept as text so the leading zero survives.
     */
    private String cuota = "01";
    private String nroOp;

    /**
     * The parameter order is merchant number, post URL, then dynamic URL. The first two are both
     * strings, so swapping them compiles without error.
     */
    public Decidir(String nroComercio, String postUrl, String urlDinamica) {
        this.setNroComercio(nroComercio);
        this.setPostUrl(postUrl);
        this.setUrlDinamica(urlDinamica);
    }

    /**
     * Leaves every field null except cuota.
     */
    public Decidir() {
    }

    //********************************  GETTERS Y SETTERS  **************************************//

    public String getCuota() {
        return this.cuota;
    }

    public String getMedioPago() {
        return medioPago;
    }

    public String getMonto() {
        return this.monto;
    }

    public String getNroComercio() {
        return this.nroComercio;
    }

    public String getNroOp() {
        return this.nroOp;
    }

    public String getPostUrl() {
        return this.postUrl;
    }

    public String getUrlDinamica() {
        return this.urlDinamica;
    }

    public void setCuota(String cuota) {
        this.cuota = cuota;
    }

    public void setMedioPago(String medioPago) {
        this.medioPago = medioPago;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public void setNroComercio(String nroComercio) {
        this.nroComercio = nroComercio;
    }

    public void setNroOp(String nroOp) {
        this.nroOp = nroOp;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public void setUrlDinamica(String urlDinamica) {
        this.urlDinamica = urlDinamica;
    }
}
