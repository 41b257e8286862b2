/*
 * Tracks a valid expiration date as an event whose getPath returns one fixed path string.
 */
package app.card_form.expiration_date;

import tracking.Track;

public final class ExpirationDateValid implements Track {
    private final String path = "/card_form/expiration_security/date/valid";

    @Override
    public String getPath() {
        return path;
    }
}
