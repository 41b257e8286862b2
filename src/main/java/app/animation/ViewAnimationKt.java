/*
 * Starts the app's predefined view animations. Most helpers load an animation resource through
 * loadCfAnimation, optionally override its timing, wire callbacks through
 * AnimationListenerKt.setAnimationCallbacks, start it on the view and return it, or return null
 * when the view has no context. goneDuringAnimation only loads and starts. Each $default twin
 * nulls the arguments whose mask bits are set, then calls the full helper.
 * postDelayedWhenViewReady instead queues a function on a fragment's view via InvokeRunnable.
 */
package app.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.AnimRes;
import androidx.fragment.app.Fragment;

import app.resources.AnimationIds;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewAnimationKt {
    /**
     * Fades the view in using cf_fade_in. Duration and delay are in milliseconds, and a null for
     * either keeps the value from the resource.
     */
    public static final <T extends View> Animation fadeIn(T fadeIn, Long duration, Long delay, final Function0<Unit> onRepeat, final Function0<Unit> onEnd, final Function0<Unit> onStart) {
        Intrinsics.checkParameterIsNotNull(fadeIn, "$this$fadeIn");
        Animation animation = null;
        Context context = fadeIn.getContext();
        // Without a context no resource can be loaded, so everything is skipped and null is
        // returned; callers must handle a null Animation.
        if (context != null) {
            Animation loadCfAnimation = loadCfAnimation(context, AnimationIds.cf_fade_in);
            if (duration != null) {
                loadCfAnimation.setDuration(duration.longValue());
            }
            // The delay becomes the start offset. With delay 200 and duration 300, the animation
            // begins 200 ms after start and ends 500 ms after it.
            if (delay != null) {
                loadCfAnimation.setStartOffset(delay.longValue());
            }
            // setAnimationCallbacks takes onRepeat, onStart, onEnd, which differs from this
            // method's onRepeat, onEnd, onStart order, so the arguments are reordered here. Keep
            // both orders in mind when editing either signature.
            AnimationListenerKt.setAnimationCallbacks(loadCfAnimation, onRepeat, onStart, onEnd);
            fadeIn.startAnimation(loadCfAnimation);
            // The returned Animation is the same object now running on the view, so callers can
            // cancel or inspect it.
            animation = loadCfAnimation;
        }
        return animation;
    }

    /**
     * Mask bits map to parameters in order: 1 duration, 2 delay, 4 onRepeat, 8 onEnd, 16 onStart.
     * Example: mask 27 (1+2+8+16) leaves only onRepeat as passed, so the resource's duration and
     * offset are kept and only repeats are reported.
     */
    public static Animation fadeIn$default(View fadeIn, Long duration, Long delay, Function0 onRepeat, Function0 onEnd, Function0 onStart, int mask, Object handler) {
        if ((mask & 1) != 0) {
            duration = null;
        }
        if ((mask & 2) != 0) {
            delay = null;
        }
        if ((mask & 4) != 0) {
            onRepeat = null;
        }
        if ((mask & 8) != 0) {
            onEnd = null;
        }
        if ((mask & 16) != 0) {
            onStart = null;
        }
        return fadeIn(fadeIn, duration, delay, onRepeat, onEnd, onStart);
    }

    /**
     * Mirror of fadeIn that loads cf_fade_out; the same null and argument-order rules apply.
     */
    public static final <T extends View> Animation fadeOut(T fadeOut, Long duration, Long delay, final Function0<Unit> onRepeat, final Function0<Unit> onEnd, final Function0<Unit> onStart) {
        Intrinsics.checkParameterIsNotNull(fadeOut, "$this$fadeOut");
        Animation animation = null;
        Context context = fadeOut.getContext();
        if (context != null) {
            Animation loadCfAnimation = loadCfAnimation(context, AnimationIds.cf_fade_out);
            if (duration != null) {
                loadCfAnimation.setDuration(duration.longValue());
            }
            if (delay != null) {
                loadCfAnimation.setStartOffset(delay.longValue());
            }
            AnimationListenerKt.setAnimationCallbacks(loadCfAnimation, onRepeat, onStart, onEnd);
            fadeOut.startAnimation(loadCfAnimation);
            animation = loadCfAnimation;
        }
        return animation;
    }

    /**
     * Same mask layout as fadeIn$default. Bits 1 and 2 clear duration and delay, and bits 4, 8 and
     * 16 clear onRepeat, onEnd and onStart.
     */
    public static Animation fadeOut$default(View fadeOut, Long duration, Long delay, Function0 onRepeat, Function0 onEnd, Function0 onStart, int mask, Object handler) {
        if ((mask & 1) != 0) {
            duration = null;
        }
        if ((mask & 2) != 0) {
            delay = null;
        }
        if ((mask & 4) != 0) {
            onRepeat = null;
        }
        if ((mask & 8) != 0) {
            onEnd = null;
        }
        if ((mask & 16) != 0) {
            onStart = null;
        }
        return fadeOut(fadeOut, duration, delay, onRepeat, onEnd, onStart);
    }

    /**
     * Plays cf_gone exactly as the resource defines it, with no timing overrides and no listener.
     * Callers get no end callback and must use the returned Animation if they need one.
     */
    public static final <T extends View> Animation goneDuringAnimation(T goneDuringAnimation) {
        Intrinsics.checkParameterIsNotNull(goneDuringAnimation, "$this$goneDuringAnimation");
        Context context = goneDuringAnimation.getContext();
        if (context == null) {
            return null;
        }
        Animation loadCfAnimation = loadCfAnimation(context, AnimationIds.cf_gone);
        goneDuringAnimation.startAnimation(loadCfAnimation);
        return loadCfAnimation;
    }

    /**
     * Each call inflates its own Animation instance, so setting a duration or listener on it never
     * affects another view's animation. The check throws if the loader returns null, so callers
     * never receive null from this helper.
     */
    private static final Animation loadCfAnimation(Context loadCfAnimation, @AnimRes int id) {
        Animation loadAnimation = AnimationUtils.loadAnimation(loadCfAnimation, id);
        Intrinsics.checkExpressionValueIsNotNull(loadAnimation, "AnimationUtils.loadAnimation(context, id)");
        return loadAnimation;
    }

    /**
     * Runs action after delay milliseconds on the fragment's view. Returns null when the fragment
     * has no view, in which case action is never run. Otherwise returns View.postDelayed's result,
     * which is true when the runnable was queued.
     */
    public static final Boolean postDelayedWhenViewReady(Fragment postDelayed, long delay, Function0<Unit> action) {
        Intrinsics.checkParameterIsNotNull(postDelayed, "$this$postDelayed");
        Intrinsics.checkParameterIsNotNull(action, "runnable");
        View view = postDelayed.getView();
        if (view != null) {
            // The function is wrapped in InvokeRunnable because View.postDelayed accepts only a
            // Runnable.
            return Boolean.valueOf(view.postDelayed(new InvokeRunnable(action), delay));
        }
        return null;
    }

    /**
     * Unlike the fade helpers, this has no duration parameter, so the cf_push_down_out resource
     * always sets the duration; only the start offset can change.
     */
    public static final <T extends View> Animation pushDownOut(T pushDownOut, Long delay, final Function0<Unit> onRepeat, final Function0<Unit> onEnd, final Function0<Unit> onStart) {
        Intrinsics.checkParameterIsNotNull(pushDownOut, "$this$pushDownOut");
        Animation animation = null;
        Context context = pushDownOut.getContext();
        if (context != null) {
            Animation loadCfAnimation = loadCfAnimation(context, AnimationIds.cf_push_down_out);
            if (delay != null) {
                loadCfAnimation.setStartOffset(delay.longValue());
            }
            AnimationListenerKt.setAnimationCallbacks(loadCfAnimation, onRepeat, onStart, onEnd);
            pushDownOut.startAnimation(loadCfAnimation);
            animation = loadCfAnimation;
        }
        return animation;
    }

    /**
     * Four-bit mask: 1 delay, 2 onRepeat, 4 onEnd, 8 onStart. Example: mask 14 keeps only delay,
     * so the animation is offset but reports no events.
     */
    public static Animation pushDownOut$default(View pushDownOut, Long delay, Function0 onRepeat, Function0 onEnd, Function0 onStart, int mask, Object handler) {
        if ((mask & 1) != 0) {
            delay = null;
        }
        if ((mask & 2) != 0) {
            onRepeat = null;
        }
        if ((mask & 4) != 0) {
            onEnd = null;
        }
        if ((mask & 8) != 0) {
            onStart = null;
        }
        return pushDownOut(pushDownOut, delay, onRepeat, onEnd, onStart);
    }

    /**
     * Loads cf_push_up_in through the application context rather than the view's own context;
     * otherwise it follows pushDownOut.
     */
    public static final <T extends View> Animation pushUpIn(T pushUpIn, Long delay, final Function0<Unit> onRepeat, final Function0<Unit> onEnd, final Function0<Unit> onStart) {
        Intrinsics.checkParameterIsNotNull(pushUpIn, "$this$pushUpIn");
        Animation animation = null;
        Context context = pushUpIn.getContext();
        if (context != null) {
            // Only the context used for loading changes; the animation still runs on this view.
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
            Animation loadCfAnimation = loadCfAnimation(applicationContext, AnimationIds.cf_push_up_in);
            if (delay != null) {
                loadCfAnimation.setStartOffset(delay.longValue());
            }
            AnimationListenerKt.setAnimationCallbacks(loadCfAnimation, onRepeat, onStart, onEnd);
            pushUpIn.startAnimation(loadCfAnimation);
            animation = loadCfAnimation;
        }
        return animation;
    }

    /**
     * Same bit layout as pushDownOut$default.
     */
    public static Animation pushUpIn$default(View pushUpIn, Long delay, Function0 onRepeat, Function0 onEnd, Function0 onStart, int mask, Object handler) {
        if ((mask & 1) != 0) {
            delay = null;
        }
        if ((mask & 2) != 0) {
            onRepeat = null;
        }
        if ((mask & 4) != 0) {
            onEnd = null;
        }
        if ((mask & 8) != 0) {
            onStart = null;
        }
        return pushUpIn(pushUpIn, delay, onRepeat, onEnd, onStart);
    }

    /**
     * Like pushUpIn, this loads its resource, cf_slide_left_in, through the application context.
     */
    public static final <T extends View> Animation slideLeftIn(T slideLeftIn, Long delay, final Function0<Unit> onRepeat, final Function0<Unit> onEnd, final Function0<Unit> onStart) {
        Intrinsics.checkParameterIsNotNull(slideLeftIn, "$this$slideLeftIn");
        Animation animation = null;
        Context context = slideLeftIn.getContext();
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
            Animation loadCfAnimation = loadCfAnimation(applicationContext, AnimationIds.cf_slide_left_in);
            if (delay != null) {
                loadCfAnimation.setStartOffset(delay.longValue());
            }
            AnimationListenerKt.setAnimationCallbacks(loadCfAnimation, onRepeat, onStart, onEnd);
            slideLeftIn.startAnimation(loadCfAnimation);
            animation = loadCfAnimation;
        }
        return animation;
    }

    public static Animation slideLeftIn$default(View slideLeftIn, Long delay, Function0 onRepeat, Function0 onEnd, Function0 onStart, int mask, Object handler) {
        if ((mask & 1) != 0) {
            delay = null;
        }
        if ((mask & 2) != 0) {
            onRepeat = null;
        }
        if ((mask & 4) != 0) {
            onEnd = null;
        }
        if ((mask & 8) != 0) {
            onStart = null;
        }
        return slideLeftIn(slideLeftIn, delay, onRepeat, onEnd, onStart);
    }

    /**
     * Loads cf_slide_right_in from the view's own context, like the fade helpers, with delay as
     * the only timing override.
     */
    public static final <T extends View> Animation slideRightIn(T slideRightIn, Long delay, final Function0<Unit> onRepeat, final Function0<Unit> onEnd, final Function0<Unit> onStart) {
        Intrinsics.checkParameterIsNotNull(slideRightIn, "$this$slideRightIn");
        Animation animation = null;
        Context context = slideRightIn.getContext();
        if (context != null) {
            Animation loadCfAnimation = loadCfAnimation(context, AnimationIds.cf_slide_right_in);
            if (delay != null) {
                loadCfAnimation.setStartOffset(delay.longValue());
            }
            AnimationListenerKt.setAnimationCallbacks(loadCfAnimation, onRepeat, onStart, onEnd);
            slideRightIn.startAnimation(loadCfAnimation);
            animation = loadCfAnimation;
        }
        return animation;
    }

    public static Animation slideRightIn$default(View slideRightIn, Long delay, Function0 onRepeat, Function0 onEnd, Function0 onStart, int mask, Object handler) {
        if ((mask & 1) != 0) {
            delay = null;
        }
        if ((mask & 2) != 0) {
            onRepeat = null;
        }
        if ((mask & 4) != 0) {
            onEnd = null;
        }
        if ((mask & 8) != 0) {
            onStart = null;
        }
        return slideRightIn(slideRightIn, delay, onRepeat, onEnd, onStart);
    }

    /**
     * Same shape as slideRightIn, but with cf_slide_right_out.
     */
    public static final <T extends View> Animation slideRightOut(T slideRightOut, Long delay, final Function0<Unit> onRepeat, final Function0<Unit> onEnd, final Function0<Unit> onStart) {
        Intrinsics.checkParameterIsNotNull(slideRightOut, "$this$slideRightOut");
        Animation animation = null;
        Context context = slideRightOut.getContext();
        if (context != null) {
            Animation loadCfAnimation = loadCfAnimation(context, AnimationIds.cf_slide_right_out);
            if (delay != null) {
                loadCfAnimation.setStartOffset(delay.longValue());
            }
            AnimationListenerKt.setAnimationCallbacks(loadCfAnimation, onRepeat, onStart, onEnd);
            slideRightOut.startAnimation(loadCfAnimation);
            animation = loadCfAnimation;
        }
        return animation;
    }

    /**
     * Bits 1, 2, 4 and 8 clear delay, onRepeat, onEnd and onStart, matching the other
     * four-parameter helpers.
     */
    public static Animation slideRightOut$default(View slideRightOut, Long delay, Function0 onRepeat, Function0 onEnd, Function0 onStart, int mask, Object handler) {
        if ((mask & 1) != 0) {
            delay = null;
        }
        if ((mask & 2) != 0) {
            onRepeat = null;
        }
        if ((mask & 4) != 0) {
            onEnd = null;
        }
        if ((mask & 8) != 0) {
            onStart = null;
        }
        return slideRightOut(slideRightOut, delay, onRepeat, onEnd, onStart);
    }
}
