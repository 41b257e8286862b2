/*
 * Tracks the cardholder name being cleared, using one fixed path.
 */
package app.card_form.name;

import tracking.Track;

public final class NameClear implements Track {
    private final String path = "/card_form/name/clear";

    @Override
    public String getPath() {
        return path;
    }
}
