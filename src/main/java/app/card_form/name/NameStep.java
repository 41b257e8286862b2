/*
 * Tracks the cardholder name step being shown and records whether the name was already filled in.
 */
package app.card_form.name;

import kotlin.jvm.internal.Intrinsics;

import tracking.CardFormStep;

import java.util.Map;

public final class NameStep implements CardFormStep {

    private final boolean prepopulated;
    private final String path;

    public NameStep(boolean prepopulated) {
        this.prepopulated = prepopulated;
        path = "/card_form/name";
    }

    @Override
    public void enrich(Map<String, Object> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        data.put("prepopulated", prepopulated);
    }

    @Override
    public String getPath() {
        return path;
    }
}
