/*
 * Immutable holder for a token, a urlWebPay value, a redirect URL, one fullName string, and an
 * identifier number and type. It follows the same null rules as InscriptionBusinessModel, but one
 * fullName takes the place of the separate first and last names. equals, hashCode and toString
 * cover all six fields in constructor order.
 */
package app.inscription.model;

import kotlin.jvm.internal.Intrinsics;

public final class InscriptionModel {
    /**
     * A single non-null string; no split into first and last name is kept.
     */
    private final String fullName;
    /**
     * This field and identifierType may be null; every other field is non-null once constructed.
     */
    private final String identifierNumber;
    private final String identifierType;
    private final String redirectUrl;
    private final String token;
    private final String urlWebPay;

    /**
     * Only the first four arguments go through Intrinsics.checkParameterIsNotNull, and identifierNumber and identifierType are
     * stored as given.
     */
    public InscriptionModel(String token, String urlWebPay, String redirectUrl, String fullName, String identifierNumber, String identifierType) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(urlWebPay, "urlWebPay");
        Intrinsics.checkParameterIsNotNull(redirectUrl, "redirectUrl");
        Intrinsics.checkParameterIsNotNull(fullName, "fullName");
        this.token = token;
        this.urlWebPay = urlWebPay;
        this.redirectUrl = redirectUrl;
        this.fullName = fullName;
        this.identifierNumber = identifierNumber;
        this.identifierType = identifierType;
    }

    public final String getFullName() {
        return this.fullName;
    }

    public final String getIdentifierNumber() {
        return this.identifierNumber;
    }

    public final String getIdentifierType() {
        return this.identifierType;
    }

    public final String getRedirectUrl() {
        return this.redirectUrl;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getUrlWebPay() {
        return this.urlWebPay;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof InscriptionModel) {
                InscriptionModel inscriptionModel = (InscriptionModel) obj;
                // All six fields must match; Intrinsics.areEqual lets the nullable identifier
                // fields match when both are null.
                if (Intrinsics.areEqual(this.token, inscriptionModel.token) && Intrinsics.areEqual(this.urlWebPay, inscriptionModel.urlWebPay) && Intrinsics.areEqual(this.redirectUrl, inscriptionModel.redirectUrl) && Intrinsics.areEqual(this.fullName, inscriptionModel.fullName) && Intrinsics.areEqual(this.identifierNumber, inscriptionModel.identifierNumber) && Intrinsics.areEqual(this.identifierType, inscriptionModel.identifierType)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String token = this.token;
        int identifierTypeHash = 0;
        // Example with token "a", urlWebPay "b", redirectUrl "c", fullName "d" and both
        // identifiers null: 3105*31+99 = 96354, then *31+100 = 2987074, then *31 = 92599294, then
        // *31 = 2870578114, which wraps in int to -1424389182.
        int tokenHash = (token != null ? token.hashCode() : 0) * 31;
        String urlWebPay = this.urlWebPay;
        int urlWebPayHash = (tokenHash + (urlWebPay != null ? urlWebPay.hashCode() : 0)) * 31;
        String redirectUrl = this.redirectUrl;
        int redirectUrlHash = (urlWebPayHash + (redirectUrl != null ? redirectUrl.hashCode() : 0)) * 31;
        String fullName = this.fullName;
        int fullNameHash = (redirectUrlHash + (fullName != null ? fullName.hashCode() : 0)) * 31;
        String identifierNumber = this.identifierNumber;
        int identifierNumberHash = (fullNameHash + (identifierNumber != null ? identifierNumber.hashCode() : 0)) * 31;
        String identifierType = this.identifierType;
        if (identifierType != null) {
            identifierTypeHash = identifierType.hashCode();
        }
        return identifierNumberHash + identifierTypeHash;
    }

    @Override
    public String toString() {
        // A null identifier appears as "null" in the output.
        return "InscriptionModel(token=" + this.token + ", urlWebPay=" + this.urlWebPay + ", redirectUrl=" + this.redirectUrl + ", fullName=" + this.fullName + ", identifierNumber=" + this.identifierNumber + ", identifierType=" + this.identifierType + ")";
    }
}
