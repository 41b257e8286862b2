/*
 * Tracks a card form failure, recording which step failed and the message reported for it. Both
 * strings are fixed at construction and are copied into event data by enrich.
 */
package app.card_form.steps;

import kotlin.jvm.internal.Intrinsics;

import tracking.CardFormStep;

import java.util.Map;

public final class ErrorStep implements CardFormStep {

    private final String errorStep;
    private final String errorMessage;
    private final String path;

    public ErrorStep(String errorStep, String errorMessage) {
        Intrinsics.checkParameterIsNotNull(errorStep, "errorStep");
        Intrinsics.checkParameterIsNotNull(errorMessage, "errorMessage");
        this.errorStep = errorStep;
        this.errorMessage = errorMessage;
        path = "/card_form/error";
    }

    @Override
    public void enrich(Map<String, Object> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        data.put("error_step", errorStep);
        data.put("error_message", errorMessage);
    }

    @Override
    public String getPath() {
        return path;
    }
}
