package app.card_form.identification;

import d.a0.d.i;

import tracking.CardFormStep;

import java.util.Map;

/**
 * Tracks a rejected identification with its type and the value string passed in.
 */
public final class IdentificationInvalid implements CardFormStep {

    private final String type;
    private final String value;
    private final String path;

    public IdentificationInvalid(String type, String value) {
        i.c(type, "type");
        i.c(value, "value");
        this.type = type;
        this.value = value;
        path = "/card_form/identification/invalid";
    }

    @Override
    public void enrich(Map<String, Object> data) {
        i.c(data, "data");
        data.put("type", type);
        // value is stored exactly as received.
        data.put("value", value);
    }

    @Override
    public String getPath() {
        return path;
    }
}
