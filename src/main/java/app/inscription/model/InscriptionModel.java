package app.inscription.model;

import d.a0.d.i;

/**
 * Has the same shape as InscriptionBusinessModel but with one fullName in place of userName and
 * userLastName. equals and hashCode cover all six fields.
 */
public final class InscriptionModel {
    private final String fullName;
    private final String identifierNumber;
    private final String identifierType;
    private final String redirectUrl;
    private final String token;
    private final String urlWebPay;

    /**
     * Only the first four arguments go through i.c, and identifierNumber and identifierType are
     * stored as given.
     */
    public InscriptionModel(String token, String urlWebPay, String redirectUrl, String fullName, String identifierNumber, String identifierType) {
        i.c(token, "token");
        i.c(urlWebPay, "urlWebPay");
        i.c(redirectUrl, "redirectUrl");
        i.c(fullName, "fullName");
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
                if (i.a(this.token, inscriptionModel.token) && i.a(this.urlWebPay, inscriptionModel.urlWebPay) && i.a(this.redirectUrl, inscriptionModel.redirectUrl) && i.a(this.fullName, inscriptionModel.fullName) && i.a(this.identifierNumber, inscriptionModel.identifierNumber) && i.a(this.identifierType, inscriptionModel.identifierType)) {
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
        // token and the two URLs print in full, and null identifier fields print as "null".
        return "InscriptionModel(token=" + this.token + ", urlWebPay=" + this.urlWebPay + ", redirectUrl=" + this.redirectUrl + ", fullName=" + this.fullName + ", identifierNumber=" + this.identifierNumber + ", identifierType=" + this.identifierType + ")";
    }
}
