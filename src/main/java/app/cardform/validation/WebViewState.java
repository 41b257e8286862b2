/*
 * Describes the web-view screen states as singleton Parcelable subclasses, each fixed to a state
 * string, title, description, logo and icon resource id. Callers resolve text and drawables
 * through the getters with a Context. ProgressStartState and ProgressState override some getters
 * to pick a different drawable or wording when PlatformUtils.isMl reports true. Parceling carries
 * no fields: writeToParcel writes the marker 1, and each creator maps a nonzero marker back to its
 * INSTANCE, so a state is restored by its class alone.
 */
package app.cardform.validation;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import app.resources.DrawableIds;
import app.resources.StateStringRes;
import app.resources.TextRes;
import app.animation.PlatformUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class WebViewState implements Parcelable {
  /**
   * Resource ids stay 0 where a state has none. ErrorState has no logo or icon, and SuccessState
   * sets only its state string.
   */
  private final int descriptionRes;

  private final int iconRes;

  private final int logoRes;

  private final int stateRes;

  private final int titleRes;

  private WebViewState(int stateRes, int titleRes, int descriptionRes, int logoRes, int iconRes) {
    this.stateRes = stateRes;
    this.titleRes = titleRes;
    this.descriptionRes = descriptionRes;
    this.logoRes = logoRes;
    this.iconRes = iconRes;
  }

  /**
   * Looks the id up on each call, so the text follows the Context's current configuration.
   */
  public String getDescription(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    String string = context.getString(this.descriptionRes);
    Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(description)");
    return string;
  }

  /**
   * The base version only checks that context is non-null; overriding subclasses use it for the
   * platform check.
   */
  public int getLogoRes(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    return this.logoRes;
  }

  public int getIconRes(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    return this.iconRes;
  }

  public final int getStateRes() {
    return this.stateRes;
  }

  public String getTitle(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    String string = context.getString(this.titleRes);
    Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(title)");
    return string;
  }

  public static final class ErrorState extends WebViewState {
    public static final ErrorState INSTANCE = new ErrorState();
    public static final Parcelable.Creator CREATOR = new ErrorStateCreator();

    public static final class ErrorStateCreator implements Parcelable.Creator<ErrorState> {
      @Override
      public final ErrorState createFromParcel(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "in");
        // Mirrors writeToParcel, which always writes 1, so a written state reads back as the
        // shared INSTANCE. A 0 marker yields null.
        if (parcel.readInt() != 0) {
          return ErrorState.INSTANCE;
        }
        return null;
      }

      @Override
      public final ErrorState[] newArray(int size) {
        return new ErrorState[size];
      }
    }

    private ErrorState() {
      // Mask 24 sets bits 8 and 16, so the logo and icon become 0 regardless of the zeros passed.
      super(StateStringRes.cf_web_view_error_state, TextRes.cf_web_view_progress_error_title, TextRes.cf_web_view_progress_error_description, 0, 0, 24, null);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
      Intrinsics.checkParameterIsNotNull(parcel, "parcel");
      // Only the marker is written because the singleton has no per-instance data to restore.
      parcel.writeInt(1);
    }
  }

  public static final class ProgressStartState extends WebViewState {
    public static final Parcelable.Creator CREATOR = new ProgressStartStateCreator();

    public static final ProgressStartState INSTANCE = new ProgressStartState();

    public static final class ProgressStartStateCreator implements Parcelable.Creator<ProgressStartState> {
      @Override
      public final ProgressStartState createFromParcel(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "in");
        if (parcel.readInt() != 0) {
          return ProgressStartState.INSTANCE;
        }
        return null;
      }

      @Override
      public final ProgressStartState[] newArray(int size) {
        return new ProgressStartState[size];
      }
    }

    private ProgressStartState() {
      // Passes no default mask, so all five ids are kept as given. The web-pay drawable is the
      // logo and the mp logo is the icon, the reverse of ProgressState's order.
      super(StateStringRes.cf_web_view_progress_state, TextRes.cf_web_view_progress_start_title, TextRes.cf_web_view_progress_description, DrawableIds.cf_web_view_icon_web_pay, DrawableIds.cf_web_view_mp_logo, null);
    }

    @Override
    public int getIconRes(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // On the ML platform the icon switches to the ML logo. Otherwise it falls back to the stored
      // icon, the mp logo.
      return PlatformUtils.isMl(context) ? DrawableIds.cf_web_view_ml_logo : super.getIconRes(context);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
      Intrinsics.checkParameterIsNotNull(parcel, "parcel");
      parcel.writeInt(1);
    }
  }

  public static final class SuccessState extends WebViewState {
    public static final SuccessState INSTANCE = new SuccessState();
    public static final Parcelable.Creator CREATOR = new SuccessStateCreator();

    public static final class SuccessStateCreator implements Parcelable.Creator<SuccessState> {
      @Override
      public final SuccessState createFromParcel(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "in");
        if (parcel.readInt() != 0) {
          return SuccessState.INSTANCE;
        }
        return null;
      }

      @Override
      public final SuccessState[] newArray(int size) {
        return new SuccessState[size];
      }
    }

    private SuccessState() {
      // Mask 24 zeroes the logo and icon. Title and description are passed as 0 directly, leaving
      // only the state string set.
      super(StateStringRes.cf_web_view_success_state, 0, 0, 0, 0, 24, null);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
      Intrinsics.checkParameterIsNotNull(parcel, "parcel");
      parcel.writeInt(1);
    }
  }

  public static final class ProgressState extends WebViewState {
    public static final ProgressState INSTANCE = new ProgressState();
    public static final Parcelable.Creator CREATOR = new ProgressStateCreator();

    public static final class ProgressStateCreator implements Parcelable.Creator<ProgressState> {
      @Override
      public final ProgressState createFromParcel(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "in");
        if (parcel.readInt() != 0) {
          return ProgressState.INSTANCE;
        }
        return null;
      }

      @Override
      public final ProgressState[] newArray(int size) {
        return new ProgressState[size];
      }
    }

    private ProgressState() {
      // The mp logo is stored as the logo, which getLogoRes below swaps for the ML logo on that
      // platform.
      super(StateStringRes.cf_web_view_progress_state, TextRes.cf_web_view_progress_back_title, TextRes.cf_web_view_progress_description, DrawableIds.cf_web_view_mp_logo, DrawableIds.cf_web_view_icon_web_pay, null);
    }

    @Override
    public int getLogoRes(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // Same isMl switch as ProgressStartState.getIconRes, but applied to the logo instead of the
      // icon.
      return PlatformUtils.isMl(context) ? DrawableIds.cf_web_view_ml_logo : super.getLogoRes(context);
    }

    @Override
    public String getTitle(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // The platform string is chosen by the same isMl check. It is then passed with the "{0}"
      // token and the base title to StringsKt.replace.
      int platformStringRes = PlatformUtils.isMl(context) ? TextRes.cf_web_view_platform_ml : TextRes.cf_web_view_platform_mp;
      String title = super.getTitle(context);
      String string = context.getString(platformStringRes);
      Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(platformStringRes)");
      // Replaces every "{0}" with the platform string, matching case exactly. A title "Back to
      // {0}" with platform text "X" becomes "Back to X", and a title without the token is returned
      // unchanged.
      return StringsKt.replace(title, "{0}", string, false);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
      Intrinsics.checkParameterIsNotNull(parcel, "parcel");
      parcel.writeInt(1);
    }
  }

  /**
   * Takes a marker argument it ignores and forwards straight to the private constructor, letting
   * subclasses construct without applying any default mask.
   */
  public /* synthetic */ WebViewState(int stateRes, int titleRes, int descriptionRes, int logoRes, int iconRes, DefaultConstructorMarker marker) {
    this(stateRes, titleRes, descriptionRes, logoRes, iconRes);
  }

  // Bits 8 and 16 in defaults make logoRes and iconRes fall back to 0.
  /* synthetic */ WebViewState(int stateRes, int titleRes, int descriptionRes, int logoRes, int iconRes, int defaults, DefaultConstructorMarker marker) {
    this(stateRes, titleRes, descriptionRes, (defaults & 8) != 0 ? 0 : logoRes, (defaults & 16) != 0 ? 0 : iconRes);
  }
}
