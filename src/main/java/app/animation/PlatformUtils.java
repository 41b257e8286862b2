package app.animation;

import android.content.Context;

/**
 * Tells which host app the form runs in: Mercado Libre (ML) or, otherwise, Mercado Pago (MP).
 */
public final class PlatformUtils {
    public static boolean isMl(Context context) {
        return context.getPackageName().startsWith("com.mercadolibre");
    }

    private PlatformUtils() {
    }
}
