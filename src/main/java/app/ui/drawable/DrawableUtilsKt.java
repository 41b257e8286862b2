/*
 * Builds new BitmapDrawables from a source bitmap, rescaling only when both width and height are
 * given, and then recolours them. createTintedDrawable applies a ColorStateList as a tint on API
 * 21 and later, and falls back to one fixed colour filter on older versions. createColoredDrawable
 * resolves a ColorSpec against the context. createCircleBadge stacks the coloured image on an oval
 * of the requested size.
 */
package app.ui.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;

import app.lib.android.ui.color.ColorSpec;

public final class DrawableUtilsKt {
  /**
   * setTintList and setTintMode are only available from API 21, so older devices take the
   * colour-filter branch.
   */
  private static final boolean isTintSupported() {
    return Build.VERSION.SDK_INT >= 21;
  }

  public static final BitmapDrawable createTintedDrawable(BitmapDrawable image, Context context, Integer width, Integer height, ColorStateList tint) {
    // Both dimensions are needed to scale. For example, width 48 with height null keeps the
    // bitmap's own size.
    Bitmap bitmap = ((height != null) && (width != null))
            ? Bitmap.createScaledBitmap(image.getBitmap(), width, height, true)
            : image.getBitmap();

    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
    if (tint != null) {
      if (isTintSupported()) {
        // SRC_IN keeps the bitmap's alpha shape and replaces its colours with the tint.
        drawable.setTintMode(PorterDuff.Mode.SRC_IN);
        drawable.setTintList(tint);
      } else {
        // Below API 21 only the colour for the enabled state is used, or 0 if no state matches, so
        // the drawable does not change with its other states.
        drawable.setColorFilter(tint.getColorForState(new int[]{android.R.attr.state_enabled}, 0), PorterDuff.Mode.SRC_IN);
      }
    }
    return drawable;
  }

  public static final BitmapDrawable createColoredDrawable(
          BitmapDrawable image, Context context, Integer width, Integer height, ColorSpec color
  ) {
    Bitmap bitmap = ((height != null) && (width != null))
            ? Bitmap.createScaledBitmap(image.getBitmap(), width, height, true)
            : image.getBitmap();

    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
    if (color != null) {
      drawable.setColorFilter(color.resolve(context), PorterDuff.Mode.SRC_IN);
    }
    return drawable;
  }

  // Default-argument variant: each set bit in the mask replaces that argument with null
  public static BitmapDrawable createColoredDrawable$default(
          BitmapDrawable image, Context context, Integer width, Integer height, ColorSpec color, int mask, Object marker
  ) {
    // Example: mask 0x1C sets bits 4, 8 and 0x10, which nulls width, height and color, giving an
    // unscaled and uncoloured drawable.
    return createColoredDrawable(image, context, (mask & 4) != 0 ? null : width, (mask & 8) != 0 ? null : height,
            (mask & 0x10) != 0 ? null : color);
  }

  public static final Drawable createCircleBadge(
          BitmapDrawable image, Context context, ColorSpec color, Integer circleColor, int size) {

    // The image keeps its own size here, so a bitmap larger than size extends past the circle.
    BitmapDrawable bitmapDrawable = createColoredDrawable(image, context, null, null, color);

    ShapeDrawable biggerCircle = new ShapeDrawable(new OvalShape());
    biggerCircle.setIntrinsicHeight(size);
    biggerCircle.setIntrinsicWidth(size);
    Paint paint = biggerCircle.getPaint();

    // circleColor is unboxed here, so passing null throws a NullPointerException.
    paint.setColor(circleColor);
    biggerCircle.setBounds(new Rect(0, 0, size, size));

    // Layers are drawn in array order, so the circle sits behind the image.
    return new LayerDrawable(new Drawable[]{ biggerCircle, bitmapDrawable });
  }
}
