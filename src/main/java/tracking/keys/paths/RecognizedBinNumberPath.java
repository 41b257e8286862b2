/*
 * Track with the fixed recognized bin number path and no extra fields.
 */
package tracking.keys.paths;

import tracking.Track;

public final class RecognizedBinNumberPath implements Track {
    private final String path = "/card_form/bin_number/recognized";

    @Override
    public String getPath() {
        return this.path;
    }
}
