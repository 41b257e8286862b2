/*
 * Immutable value holder for a card token id, a payment method id and type, and an issuer number,
 * with equals, hashCode and toString based on those values. The constructor rejects null for the
 * three strings before assigning any field, so every instance holds three non-null strings.
 * Equality and hashing cover all four fields, so two instances built from the same arguments act
 * as the same key in a map or set.
 */
package app.inscription.model;

import kotlin.jvm.internal.Intrinsics;

public final class AssociatedCardParam {
    private final String cardTokenId;
    private final int issuerId;
    private final String paymentMethodId;
    private final String paymentMethodType;

    /**
     * Parameter order differs from field declaration order: issuerId comes last. The three String
     * parameters can be swapped by a caller without a compile error.
     */
    public AssociatedCardParam(String cardTokenId, String paymentMethodId, String paymentMethodType, int issuerId) {
        Intrinsics.checkParameterIsNotNull(cardTokenId, "cardTokenId");
        Intrinsics.checkParameterIsNotNull(paymentMethodId, "paymentMethodId");
        Intrinsics.checkParameterIsNotNull(paymentMethodType, "paymentMethodType");
        this.cardTokenId = cardTokenId;
        this.paymentMethodId = paymentMethodId;
        this.paymentMethodType = paymentMethodType;
        this.issuerId = issuerId;
    }

    public final String getCardTokenId() {
        return this.cardTokenId;
    }

    public final int getIssuerId() {
        return this.issuerId;
    }

    public final String getPaymentMethodId() {
        return this.paymentMethodId;
    }

    public final String getPaymentMethodType() {
        return this.paymentMethodType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AssociatedCardParam) {
                AssociatedCardParam associatedCardParam = (AssociatedCardParam) obj;
                // Intrinsics.areEqual compares the strings without throwing on null, and issuerId
                // is a plain int comparison; any single mismatch returns false.
                if (Intrinsics.areEqual(this.cardTokenId, associatedCardParam.cardTokenId) && Intrinsics.areEqual(this.paymentMethodId, associatedCardParam.paymentMethodId) && Intrinsics.areEqual(this.paymentMethodType, associatedCardParam.paymentMethodType)) {
                    if (this.issuerId == associatedCardParam.issuerId) {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String cardTokenId = this.cardTokenId;
        int paymentMethodTypeHash = 0;
        // Fields are folded in constructor order with multiplier 31, and a null string counts as
        // 0; for "a", "b", "c" and issuerId 1 this gives ((97*31+98)*31+99)*31+1 = 2986975, and
        // larger values wrap silently in int arithmetic.
        int cardTokenIdHash = (cardTokenId != null ? cardTokenId.hashCode() : 0) * 31;
        String paymentMethodId = this.paymentMethodId;
        int paymentMethodIdHash = (cardTokenIdHash + (paymentMethodId != null ? paymentMethodId.hashCode() : 0)) * 31;
        String paymentMethodType = this.paymentMethodType;
        if (paymentMethodType != null) {
            paymentMethodTypeHash = paymentMethodType.hashCode();
        }
        return ((paymentMethodIdHash + paymentMethodTypeHash) * 31) + this.issuerId;
    }

    @Override
    public String toString() {
        return "AssociatedCardParam(cardTokenId=" + this.cardTokenId + ", paymentMethodId=" + this.paymentMethodId + ", paymentMethodType=" + this.paymentMethodType + ", issuerId=" + this.issuerId + ")";
    }
}
