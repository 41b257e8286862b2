package app.resources;

import com.quanerex.android.cardform.R;

/**
 * The card form's animation resources, under the names ViewAnimationKt loads.
 */
public final class AnimationIds {
    public static final int cf_fade_in = R.anim.cf_fade_in;
    public static final int cf_fade_out = R.anim.cf_fade_out;
    public static final int cf_gone = R.anim.cf_gone;
    public static final int cf_push_down_out = R.anim.cf_push_down_out;
    public static final int cf_push_up_in = R.anim.cf_push_up_in;
    public static final int cf_slide_left_in = R.anim.cf_slide_left_in;
    public static final int cf_slide_right_in = R.anim.cf_slide_right_in;
    public static final int cf_slide_right_out = R.anim.cf_slide_right_out;

    private AnimationIds() {
    }
}
