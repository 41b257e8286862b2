/*
 * Tracks a completed card form, recording the card's bin, the issuer id, and the payment method's
 * id and type. All values are fixed at construction and are written by enrich under snake_case
 * keys.
 */
package app.card_form.steps;

import kotlin.jvm.internal.Intrinsics;

import tracking.CardFormStep;

import java.util.Map;

public final class SuccessStep implements CardFormStep {

    private final String bin;
    private final int issuer;
    private final String paymentMethodId;
    private final String paymentMethodType;
    private final String path;

    /**
     * The three strings must be non-null and throw otherwise, while the int issuer is not checked,
     * so zero or any negative id is accepted.
     */
    public SuccessStep(String bin, int issuer, String paymentMethodId, String paymentMethodType) {
        Intrinsics.checkParameterIsNotNull(bin, "bin");
        Intrinsics.checkParameterIsNotNull(paymentMethodId, "paymentMethodId");
        Intrinsics.checkParameterIsNotNull(paymentMethodType, "paymentMethodType");
        this.bin = bin;
        this.issuer = issuer;
        this.paymentMethodId = paymentMethodId;
        this.paymentMethodType = paymentMethodType;
        path = "/card_form/success";
    }

    @Override
    public void enrich(Map<String, Object> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        data.put("bin", bin);
        data.put("issuer", issuer);
        data.put("payment_method_id", paymentMethodId);
        data.put("payment_type_id", paymentMethodType);
    }

    @Override
    public String getPath() {
        return path;
    }
}
