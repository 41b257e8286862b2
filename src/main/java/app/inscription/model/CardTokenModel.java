/*
 * Immutable pair of a non-null id string and a non-null esc string, compared, hashed and printed
 * by both values.
 */
package app.inscription.model;

import kotlin.jvm.internal.Intrinsics;

public final class CardTokenModel {
    private final String esc;
    private final String id;

    public CardTokenModel(String id, String esc) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(esc, "esc");
        this.id = id;
        this.esc = esc;
    }

    public final String getEsc() {
        return this.esc;
    }

    public final String getId() {
        return this.id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CardTokenModel) {
                CardTokenModel cardTokenModel = (CardTokenModel) obj;
                if (Intrinsics.areEqual(this.id, cardTokenModel.id) && Intrinsics.areEqual(this.esc, cardTokenModel.esc)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String id = this.id;
        int escHash = 0;
        // The id hash is scaled by 31 and the esc hash is added, so id "a" and esc "b" give
        // 97*31+98 = 3105; swapping the two values changes the result.
        int idHash = (id != null ? id.hashCode() : 0) * 31;
        String esc = this.esc;
        if (esc != null) {
            escHash = esc.hashCode();
        }
        return idHash + escHash;
    }

    @Override
    public String toString() {
        // The output shows both values as stored, in constructor order.
        return "CardTokenModel(id=" + this.id + ", esc=" + this.esc + ")";
    }
}
