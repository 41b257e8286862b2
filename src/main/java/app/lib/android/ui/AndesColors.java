package app.lib.android.ui;

import com.quanerex.android.cardform.R;

/**
 * The design system's colours (R.color) used by the status palettes.
 */
public final class AndesColors {
    public static final int andes_gray_070_solid = R.color.andes_gray_070_solid;
    public static final int andes_gray_800_solid = R.color.andes_gray_800_solid;
    public static final int andes_red_500 = R.color.andes_red_500;
    public static final int andes_green_500 = R.color.andes_green_500;

    private AndesColors() {
    }
}
