/*
 * Singleton that deepens a colour by raising its HSV saturation and lowering its value.
 */
package ui.color;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public final class ColorAdjuster {
    public static final ColorAdjuster instance;

    @ColorInt
    public final int deepenColor(@ColorInt int col) {
        final float[] hsv = new float[3];
        Color.colorToHSV(col, hsv);
        // For example, saturation 0.5 and value 0.8 become 0.6 and 0.7, while the hue stays the
        // same.
        hsv[1] += 0.1F;
        hsv[2] -= 0.1F;
        // The one-argument HSVToColor returns an opaque colour, so any alpha in the input is not
        // kept.
        return Color.HSVToColor(hsv);
    }

    private ColorAdjuster() {
    }

    static {
        ColorAdjuster adjuster = new ColorAdjuster();
        instance = adjuster;
    }
}
