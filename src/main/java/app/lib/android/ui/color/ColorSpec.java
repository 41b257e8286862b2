package app.lib.android.ui.color;

import android.content.Context;

import androidx.annotation.ColorInt;

/**
 * A colour that is resolved against a Context when drawn.
 */
public interface ColorSpec {
    @ColorInt
    int resolve(Context context);
}
