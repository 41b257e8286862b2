/*
 * Tracks a valid cardholder name under one fixed path.
 */
package app.card_form.name;

import tracking.Track;

public final class NameValid implements Track {
    private final String path = "/card_form/name/valid";

    @Override
    public String getPath() {
        return path;
    }
}
