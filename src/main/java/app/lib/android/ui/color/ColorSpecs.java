package app.lib.android.ui.color;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public final class ColorSpecs {
    /**
     * The colour resource, read from the Context it is resolved against.
     */
    public static ColorSpec of(@ColorRes int colorRes) {
        return context -> ContextCompat.getColor(context, colorRes);
    }

    private ColorSpecs() {
    }
}
