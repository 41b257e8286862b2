/*
 * Tracks the issuer list being closed, using one fixed path.
 */
package app.card_form.issuers;

import tracking.Track;

public final class IssuersClose implements Track {
    private final String path = "/card_form/issuers/close";

    @Override
    public String getPath() {
        return path;
    }
}
