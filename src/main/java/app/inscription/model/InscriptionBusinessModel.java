/*
 * Immutable bundle of a token, a urlWebPay value, a redirect URL, the user's first and last name,
 * and an identifier number and type. It is the success type in the Result that
 * InscriptionRepository.fetchInscription produces. equals, hashCode and toString all cover the
 * seven fields in constructor order, so two bundles with the same values are interchangeable.
 */
package app.inscription.model;

import kotlin.jvm.internal.Intrinsics;

public final class InscriptionBusinessModel {
    /**
     * This field and identifierType may hold null; the constructor guarantees the other five
     * fields are non-null.
     */
    private final String identifierNumber;
    private final String identifierType;
    private final String redirectUrl;
    private final String token;
    private final String urlWebPay;
    private final String userLastName;
    private final String userName;

    /**
     * Only the first five arguments go through Intrinsics.checkParameterIsNotNull, and identifierNumber and identifierType are
     * stored as given. The five leading String parameters still compile when passed out of order.
     */
    public InscriptionBusinessModel(String token, String urlWebPay, String redirectUrl, String userName, String userLastName, String identifierNumber, String identifierType) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(urlWebPay, "urlWebPay");
        Intrinsics.checkParameterIsNotNull(redirectUrl, "redirectUrl");
        Intrinsics.checkParameterIsNotNull(userName, "userName");
        Intrinsics.checkParameterIsNotNull(userLastName, "userLastName");
        this.token = token;
        this.urlWebPay = urlWebPay;
        this.redirectUrl = redirectUrl;
        this.userName = userName;
        this.userLastName = userLastName;
        this.identifierNumber = identifierNumber;
        this.identifierType = identifierType;
    }

    /**
     * Returns null when the constructor received null, so callers must check before use.
     */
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

    public final String getUserLastName() {
        return this.userLastName;
    }

    public final String getUserName() {
        return this.userName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof InscriptionBusinessModel) {
                InscriptionBusinessModel inscriptionBusinessModel = (InscriptionBusinessModel) obj;
                // All seven comparisons must hold; Intrinsics.areEqual lets the two identifier
                // fields match when both are null.
                if (Intrinsics.areEqual(this.token, inscriptionBusinessModel.token) && Intrinsics.areEqual(this.urlWebPay, inscriptionBusinessModel.urlWebPay) && Intrinsics.areEqual(this.redirectUrl, inscriptionBusinessModel.redirectUrl) && Intrinsics.areEqual(this.userName, inscriptionBusinessModel.userName) && Intrinsics.areEqual(this.userLastName, inscriptionBusinessModel.userLastName) && Intrinsics.areEqual(this.identifierNumber, inscriptionBusinessModel.identifierNumber) && Intrinsics.areEqual(this.identifierType, inscriptionBusinessModel.identifierType)) {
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
        // The seven fields fold left with multiplier 31 and a null counts as 0, giving
        // ((((((h1*31+h2)*31+h3)*31+h4)*31+h5)*31+h6)*31+h7; intermediate products can overflow
        // and wrap, which keeps equal bundles hashing equal because the arithmetic is
        // deterministic.
        int tokenHash = (token != null ? token.hashCode() : 0) * 31;
        String urlWebPay = this.urlWebPay;
        int urlWebPayHash = (tokenHash + (urlWebPay != null ? urlWebPay.hashCode() : 0)) * 31;
        String redirectUrl = this.redirectUrl;
        int redirectUrlHash = (urlWebPayHash + (redirectUrl != null ? redirectUrl.hashCode() : 0)) * 31;
        String userName = this.userName;
        int userNameHash = (redirectUrlHash + (userName != null ? userName.hashCode() : 0)) * 31;
        String userLastName = this.userLastName;
        int userLastNameHash = (userNameHash + (userLastName != null ? userLastName.hashCode() : 0)) * 31;
        String identifierNumber = this.identifierNumber;
        int identifierNumberHash = (userLastNameHash + (identifierNumber != null ? identifierNumber.hashCode() : 0)) * 31;
        String identifierType = this.identifierType;
        if (identifierType != null) {
            identifierTypeHash = identifierType.hashCode();
        }
        return identifierNumberHash + identifierTypeHash;
    }

    @Override
    public String toString() {
        // Every field is printed in constructor order, with a null identifier shown as "null".
        return "InscriptionBusinessModel(token=" + this.token + ", urlWebPay=" + this.urlWebPay + ", redirectUrl=" + this.redirectUrl + ", userName=" + this.userName + ", userLastName=" + this.userLastName + ", identifierNumber=" + this.identifierNumber + ", identifierType=" + this.identifierType + ")";
    }
}
