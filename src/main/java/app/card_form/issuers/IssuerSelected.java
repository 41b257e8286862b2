/*
 * Tracks the user picking a card issuer, recording that issuer's numeric id with the event.
 */
package app.card_form.issuers;

import kotlin.jvm.internal.Intrinsics;

import tracking.CardFormStep;

import java.util.Map;

public final class IssuerSelected implements CardFormStep {

    private final int issuerId;
    private final String path;

    public IssuerSelected(int issuerId) {
        this.issuerId = issuerId;
        path = "/card_form/issuers/selected";
    }

    @Override
    public void enrich(Map<String, Object> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        data.put("issuer_id", issuerId);
    }

    @Override
    public String getPath() {
        return path;
    }
}
