/*
 * Tracks the start of the card form and records which form type was opened. The type is passed in,
 * or defaulted to the traditional form type's value through the masked constructor, and enrich
 * then writes it under type.
 */
package app.card_form.steps;

import kotlin.jvm.internal.Intrinsics;

import tracking.CardFormStep;

import app.payments.sdk.core.tracking.card_form.CardFormType;

import java.util.Map;

public final class InitStep implements CardFormStep {

    private final String type;
    private final String path;

    public InitStep(String type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.type = type;
        path = "/card_form/init";
    }

    @Override
    public void enrich(Map<String, Object> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        data.put("type", type);
    }

    @Override
    public String getPath() {
        return path;
    }

    // Default-argument constructor: bit 0 of the mask selects the traditional type.
    public InitStep(String type, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Example: mask 1 uses the traditional type's value and ignores the type argument, even a
        // null one; mask 0 keeps the argument, which must then be non-null.
        this((mask & 1) != 0 ? CardFormType.TRADITIONAL.getValue() : type);
    }
}
