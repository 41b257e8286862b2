/*
 * Pairs a background ColorSpec with an accent ColorSpec.
 */
package app.ui.status;

import app.lib.android.ui.color.ColorSpec;

public interface ColorPalette {
  ColorSpec getBackground();

  ColorSpec getAccent();
}
