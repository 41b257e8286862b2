/*
 * Card saving steps, each paired with the string key that getValue returns; BIN_NUMBER uses the
 * same key as CardField.BIN_NUMBER.
 */
package tracking.keys;

public enum SaveCardStep {
    BIN_NUMBER("bin_number"),
    TOKEN("save_card_token"),
    ASSOCIATION("save_card_data"),
    INIT_INSCRIPTION("init_inscription"),
    FINISH_INSCRIPTION("finish_inscription");

    private final String value;

    public final String getValue() {
        return this.value;
    }

    private SaveCardStep(String value) {
        this.value = value;
    }

}
