/*
 * Tracks a valid security code as an event whose getPath returns one fixed path string.
 */
package app.card_form.expiration_security;

import tracking.Track;

public final class CvvValid implements Track {
    private final String path = "/card_form/expiration_security/cvv/valid";

    @Override
    public String getPath() {
        return path;
    }
}
