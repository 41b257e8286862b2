/*
 * Tracks an invalid expiration date as an event whose getPath returns a fixed path under
 * /card_form/expiration_security.
 */
package app.card_form.expiration_date;

import tracking.Track;

public final class ExpirationDateInvalid implements Track {
    private final String path = "/card_form/expiration_security/date/invalid";

    @Override
    public String getPath() {
        return path;
    }
}
