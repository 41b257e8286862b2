/*
 * Immutable record of a card token id, a bin, an issuer number, and a payment method id and type.
 * It is the success type in the Result that FinishInscriptionRepository.finishInscription
 * produces. All four strings are checked non-null at construction, and equals, hashCode and
 * toString cover all five fields in constructor order.
 */
package app.inscription.model;

import kotlin.jvm.internal.Intrinsics;

public final class FinishInscriptionModel {
    private final String bin;
    private final String cardTokenId;
    private final int issuerId;
    private final String paymentMethodId;
    private final String paymentMethodType;

    /**
     * issuerId sits between bin and paymentMethodId here, while AssociatedCardParam takes it last,
     * so copying values between the two types means reordering the arguments by name.
     */
    public FinishInscriptionModel(String cardTokenId, String bin, int issuerId, String paymentMethodId, String paymentMethodType) {
        Intrinsics.checkParameterIsNotNull(cardTokenId, "cardTokenId");
        Intrinsics.checkParameterIsNotNull(bin, "bin");
        Intrinsics.checkParameterIsNotNull(paymentMethodId, "paymentMethodId");
        Intrinsics.checkParameterIsNotNull(paymentMethodType, "paymentMethodType");
        this.cardTokenId = cardTokenId;
        this.bin = bin;
        this.issuerId = issuerId;
        this.paymentMethodId = paymentMethodId;
        this.paymentMethodType = paymentMethodType;
    }

    public final String getBin() {
        return this.bin;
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
            if (obj instanceof FinishInscriptionModel) {
                FinishInscriptionModel finishInscriptionModel = (FinishInscriptionModel) obj;
                // Strings are compared through the null-tolerant Intrinsics.areEqual and issuerId
                // as an int; the first mismatch returns false.
                if (Intrinsics.areEqual(this.cardTokenId, finishInscriptionModel.cardTokenId) && Intrinsics.areEqual(this.bin, finishInscriptionModel.bin)) {
                    if ((this.issuerId == finishInscriptionModel.issuerId) && Intrinsics.areEqual(this.paymentMethodId, finishInscriptionModel.paymentMethodId) && Intrinsics.areEqual(this.paymentMethodType, finishInscriptionModel.paymentMethodType)) {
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
        int cardTokenIdHash = (cardTokenId != null ? cardTokenId.hashCode() : 0) * 31;
        String bin = this.bin;
        // issuerId is folded in third, so the result is
        // ((((h(cardTokenId)*31+h(bin))*31+issuerId)*31+h(paymentMethodId))*31+h(paymentMethodType));
        // with "a", "b", 1, "c", "d" that is ((96255+1)*31+99)*31+100 = 92505185.
        int issuerIdHash = (((cardTokenIdHash + (bin != null ? bin.hashCode() : 0)) * 31) + this.issuerId) * 31;
        String paymentMethodId = this.paymentMethodId;
        int paymentMethodIdHash = (issuerIdHash + (paymentMethodId != null ? paymentMethodId.hashCode() : 0)) * 31;
        String paymentMethodType = this.paymentMethodType;
        if (paymentMethodType != null) {
            paymentMethodTypeHash = paymentMethodType.hashCode();
        }
        return paymentMethodIdHash + paymentMethodTypeHash;
    }

    @Override
    public String toString() {
        // The output lists every field in constructor order.
        return "FinishInscriptionModel(cardTokenId=" + this.cardTokenId + ", bin=" + this.bin + ", issuerId=" + this.issuerId + ", paymentMethodId=" + this.paymentMethodId + ", paymentMethodType=" + this.paymentMethodType + ")";
    }
}
