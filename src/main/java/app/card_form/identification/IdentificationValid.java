/*
 * Tracks a valid identification entry under one fixed path string.
 */
package app.card_form.identification;

import tracking.Track;

public final class IdentificationValid implements Track {
    private final String path = "/card_form/identification/valid";

    @Override
    public String getPath() {
        return path;
    }
}
