/*
 * Tracks a rejected identification entry, holding the entered document type and value. Both are
 * fixed at construction, and enrich copies them into the caller's event data next to the fixed
 * invalid path.
 */
package app.card_form.identification;

import kotlin.jvm.internal.Intrinsics;

import tracking.CardFormStep;

import java.util.Map;

public final class IdentificationInvalid implements CardFormStep {

    private final String type;
    private final String value;
    private final String path;

    /**
     * Both arguments must be non-null, because the Kotlin checks throw here, so enrich never
     * writes a null type or value.
     */
    public IdentificationInvalid(String type, String value) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.type = type;
        this.value = value;
        path = "/card_form/identification/invalid";
    }

    @Override
    public void enrich(Map<String, Object> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        data.put("type", type);
        data.put("value", value);
    }

    @Override
    public String getPath() {
        return path;
    }
}
