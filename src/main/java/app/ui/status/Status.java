/*
 * Maps each constant to its own ColorPalette implementation, and getPalette creates a new palette
 * instance on every call.
 */
package app.ui.status;

import kotlin.NoWhenBranchMatchedException;

public enum Status {
  NEUTRAL,
  ERROR,
  SUCCESS;

  private final ColorPalette createPalette() {
    ColorPalette palette;
    switch (this) {
      case NEUTRAL:
        palette = new NeutralColors();
        break;
      case SUCCESS:
        palette = new SuccessColors();
        break;
      case ERROR:
        palette = new ErrorColors();
        break;
      // Not reached by the three constants. A new constant without a case here would throw
      // NoWhenBranchMatchedException.
      default:
        throw new NoWhenBranchMatchedException();
    }

    return palette;
  }

  public final ColorPalette getPalette() {
    return this.createPalette();
  }
}
