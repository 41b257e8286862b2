/*
 * Card form fields, each paired with the string key that getValue returns; EXPIRATION and SECURITY
 * both use the expiration_security prefix.
 */
package tracking.keys;

public enum CardField {
    BIN_NUMBER("bin_number"),
    NAME("name"),
    EXPIRATION("expiration_security_date"),
    SECURITY("expiration_security_cvv"),
    IDENTIFICATION("identification"),
    TRADITIONAL("traditional"),
    WEB_VIEW("web_view");

    private final String value;

    public final String getValue() {
        return this.value;
    }

    private CardField(String value) {
        this.value = value;
    }

}
