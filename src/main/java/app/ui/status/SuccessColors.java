/*
 * Palette with the shared andes_gray_070_solid background and an andes_green_500 accent, both
 * obtained through ColorSpecs.of on each call.
 */
package app.ui.status;

import app.lib.android.ui.AndesColors;
import app.lib.android.ui.color.ColorSpec;
import app.lib.android.ui.color.ColorSpecs;

public final class SuccessColors implements ColorPalette {
  @Override
  public ColorSpec getBackground() {
    return ColorSpecs.of(AndesColors.andes_gray_070_solid);
  }

  @Override
  public ColorSpec getAccent() {
    return ColorSpecs.of(AndesColors.andes_green_500);
  }
}
