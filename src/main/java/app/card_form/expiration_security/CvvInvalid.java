/*
 * Tracks an invalid security code as an event whose getPath returns one fixed path string.
 */
package app.card_form.expiration_security;

import tracking.Track;

public final class CvvInvalid implements Track {
    private final String path = "/card_form/expiration_security/cvv/invalid";

    @Override
    public String getPath() {
        return path;
    }
}
