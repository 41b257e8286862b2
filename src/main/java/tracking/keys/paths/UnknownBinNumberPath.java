/*
 * Card form step track with the fixed unknown bin number path. When dispatched, it stores the bin
 * given at construction under bin_number in the field map and replaces any value already there.
 */
package tracking.keys.paths;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import tracking.CardFormStep;

public final class UnknownBinNumberPath implements CardFormStep {
    private final String path = "/card_form/bin_number/unknown";
    private final String bin;

    @Override
    public void enrich(Map<String, Object> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        data.put("bin_number", this.bin);
    }

    @Override
    public String getPath() {
        return this.path;
    }

    public UnknownBinNumberPath(String bin) {
        super();
        Intrinsics.checkParameterIsNotNull(bin, "bin");
        this.bin = bin;
    }
}
