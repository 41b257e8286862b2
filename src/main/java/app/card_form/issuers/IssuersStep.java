/*
 * Tracks the issuer selection step being shown, along with how many issuers it offered.
 */
package app.card_form.issuers;

import kotlin.jvm.internal.Intrinsics;

import tracking.CardFormStep;

import java.util.Map;

public final class IssuersStep implements CardFormStep {

    private final int quantity;
    private final String path;

    public IssuersStep(int quantity) {
        this.quantity = quantity;
        path = "/card_form/issuers";
    }

    @Override
    public void enrich(Map<String, Object> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        data.put("issuers_quantity", quantity);
    }

    @Override
    public String getPath() {
        return path;
    }
}
