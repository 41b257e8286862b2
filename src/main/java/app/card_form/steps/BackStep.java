/*
 * Tracks a backward move in the card form, naming the step the user was on. The step name is fixed
 * at construction, either passed in directly or defaulted to the traditional form type through the
 * second constructor, and enrich records it under current_step.
 */
package app.card_form.steps;

import kotlin.jvm.internal.Intrinsics;

import tracking.CardFormStep;

import app.payments.sdk.core.tracking.card_form.CardFormType;

import java.util.Map;

public final class BackStep implements CardFormStep {

    private final String step;
    private final String path;

    public BackStep(String stepName) {
        // A null step name throws here, so enrich always writes a non-null value.
        Intrinsics.checkParameterIsNotNull(stepName, "stepName");
        step = stepName;
        path = "/card_form/back";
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

    // Default-argument constructor: bit 0 of the mask selects the traditional step name.
    public BackStep(String stepName, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Example: with mask 1 the traditional type's value becomes the step name even if stepName
        // is null; with mask 0 stepName is used, and a null one throws.
        this((mask & 1) != 0 ? CardFormType.TRADITIONAL.getValue() : stepName);
    }
}
