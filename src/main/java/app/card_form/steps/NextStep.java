/*
 * Tracks a forward move in the card form, recording the name of the step being left under
 * current_step.
 */
package app.card_form.steps;

import kotlin.jvm.internal.Intrinsics;

import tracking.CardFormStep;

import java.util.Map;

public final class NextStep implements CardFormStep {

    private final String step;
    private final String path;

    public NextStep(String stepName) {
        Intrinsics.checkParameterIsNotNull(stepName, "stepName");
        step = stepName;
        path = "/card_form/next";
    }

    @Override
    public void enrich(Map<String, Object> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        data.put("current_step", step);
    }

    @Override
    public String getPath() {
        return path;
    }
}
