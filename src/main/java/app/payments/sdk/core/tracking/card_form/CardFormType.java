package app.payments.sdk.core.tracking.card_form;

/**
 * The kind of card form, as tracking reports it.
 */
public enum CardFormType {
    TRADITIONAL("traditional");

    private final String value;

    CardFormType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
