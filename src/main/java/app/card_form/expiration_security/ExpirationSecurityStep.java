/*
 * Tracks entry into the expiration and security code step; getPath returns the parent path of the
 * date and code events.
 */
package app.card_form.expiration_security;

import tracking.Track;

public final class ExpirationSecurityStep implements Track {
    private final String path = "/card_form/expiration_security";

    @Override
    public String getPath() {
        return path;
    }
}
