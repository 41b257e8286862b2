/*
 * Tracks the identification step being shown and records whether its fields were already filled
 * in. The flag is fixed at construction and added to event data by enrich.
 */
package app.card_form.identification;

import kotlin.jvm.internal.Intrinsics;

import tracking.CardFormStep;

import java.util.Map;

public final class IdentificationStep implements CardFormStep {

    private final boolean prepopulated;
    private final String path;

    public IdentificationStep(boolean prepopulated) {
        this.prepopulated = prepopulated;
        path = "/card_form/identification";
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
