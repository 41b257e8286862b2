/*
 * Reads and writes two strings under the keys "id" and "number" in the SharedPreferences it is
 * given. A getter returns "" when its key is absent, and a setter stages the value in an editor
 * and applies it.
 */
package app.inscription.storage;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class InscriptionPreferences {
    private final SharedPreferences preferences;

    public InscriptionPreferences(SharedPreferences preferences) {
        Intrinsics.checkParameterIsNotNull(preferences, "localPreferences");
        this.preferences = preferences;
    }

    public final String getId() {
        String string = this.preferences.getString("id", "");
        // The null fallback means callers never receive null, even if the stored entry yields
        // null.
        return string != null ? string : "";
    }

    public final String getNumber() {
        String string = this.preferences.getString("number", "");
        return string != null ? string : "";
    }

    public final void setId(String value) {
        Intrinsics.checkParameterIsNotNull(value, "id");
        SharedPreferences.Editor edit = this.preferences.edit();
        if (edit != null) {
            edit.putString("id", value);
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following getId sees the new value but a failed disk write is not reported here.
            edit.apply();
        }
    }

    public final void setNumber(String value) {
        Intrinsics.checkParameterIsNotNull(value, "number");
        SharedPreferences.Editor edit = this.preferences.edit();
        if (edit != null) {
            edit.putString("number", value);
            // Uses the same "number" key that getNumber reads, so renaming either key separates
            // the setter from the getter and from values already stored.
            edit.apply();
        }
    }
}
