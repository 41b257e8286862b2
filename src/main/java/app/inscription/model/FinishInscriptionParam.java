/*
 * Immutable request value passed to FinishInscriptionRepository.finishInscription, carrying a
 * token, a user name, and an identification number and type. Only the token and user name are
 * checked non-null at construction. Equality, hashing and toString cover all four fields, so a
 * null identification value is its own state, equal only to another null in the same field.
 */
package app.inscription.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * identificationNumber and identificationType are stored as given, without the Intrinsics.checkParameterIsNotNull call the other
 * two fields receive. hashCode and toString both handle them being null.
 */
public final class FinishInscriptionParam {
    private final String identificationNumber;
    private final String identificationType;
    private final String tbkToken;
    private final String userName;

    /**
     * Argument order is token, user name, identification number, then identification type; all
     * four are Strings, so the compiler will not catch a swapped pair.
     */
    public FinishInscriptionParam(String tbkToken, String userName, String identificationNumber, String identificationType) {
        Intrinsics.checkParameterIsNotNull(tbkToken, "tbkToken");
        Intrinsics.checkParameterIsNotNull(userName, "userName");
        this.tbkToken = tbkToken;
        this.userName = userName;
        this.identificationNumber = identificationNumber;
        this.identificationType = identificationType;
    }

    public final String getIdentificationNumber() {
        return this.identificationNumber;
    }

    public final String getIdentificationType() {
        return this.identificationType;
    }

    public final String getTbkToken() {
        return this.tbkToken;
    }

    public final String getUserName() {
        return this.userName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof FinishInscriptionParam) {
                FinishInscriptionParam finishInscriptionParam = (FinishInscriptionParam) obj;
                // Intrinsics.areEqual treats two nulls as equal and treats null against a value as
                // unequal, so the unchecked identification fields compare without throwing.
                if (Intrinsics.areEqual(this.tbkToken, finishInscriptionParam.tbkToken) && Intrinsics.areEqual(this.userName, finishInscriptionParam.userName) && Intrinsics.areEqual(this.identificationNumber, finishInscriptionParam.identificationNumber) && Intrinsics.areEqual(this.identificationType, finishInscriptionParam.identificationType)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String tbkToken = this.tbkToken;
        int identificationTypeHash = 0;
        int tbkTokenHash = (tbkToken != null ? tbkToken.hashCode() : 0) * 31;
        String userName = this.userName;
        int userNameHash = (tbkTokenHash + (userName != null ? userName.hashCode() : 0)) * 31;
        String identificationNumber = this.identificationNumber;
        // With tbkToken "a", userName "b", identificationNumber null and identificationType "d",
        // the chain gives ((97*31+98)*31+0)*31+100 = 3105*961+100 = 2984005.
        int identificationNumberHash = (userNameHash + (identificationNumber != null ? identificationNumber.hashCode() : 0)) * 31;
        String identificationType = this.identificationType;
        if (identificationType != null) {
            identificationTypeHash = identificationType.hashCode();
        }
        return identificationNumberHash + identificationTypeHash;
    }

    @Override
    public String toString() {
        // A null identification field appears as "null" in the output.
        return "FinishInscriptionParam(tbkToken=" + this.tbkToken + ", userName=" + this.userName + ", identificationNumber=" + this.identificationNumber + ", identificationType=" + this.identificationType + ")";
    }
}
