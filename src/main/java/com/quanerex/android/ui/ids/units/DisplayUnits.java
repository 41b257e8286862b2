/*
 * Converts a pixel measure to sp by dividing it by the context's display scaledDensity.
 */
package com.quanerex.android.ui.ids.units;

import android.content.Context;

public abstract class DisplayUnits {

    public static float pixelsToSp(final Context context, final float px){
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // With a scaledDensity of 2.0, 48 px gives 24; a zero density would give Infinity, or NaN
        // when px is also zero.
        return px / scaledDensity;
    }
}
