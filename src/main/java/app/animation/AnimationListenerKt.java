/*
 * Attaches up to three optional no-argument callbacks to an Android Animation through a single
 * AnimationListener, so callers pass only the lambdas they need. The $default variant lets a bit
 * mask drop any of them before delegating.
 */
package app.animation;

import android.view.animation.Animation;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AnimationListenerKt {
    public static final void setAnimationCallbacks(Animation setAnimationListener, Function0<Unit> onRepeat, Function0<Unit> onStart, Function0<Unit> onEnd) {
        Intrinsics.checkParameterIsNotNull(setAnimationListener, "$this$setAnimationListener");
        // Each listener method checks its own callback, so a null for one event just makes that
        // event silent. Setting this listener replaces any listener set earlier on the same
        // Animation.
        setAnimationListener.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
                if (onRepeat != null) {
                    onRepeat.invoke();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onEnd != null) {
                    onEnd.invoke();
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (onStart != null) {
                    onStart.invoke();
                }
            }
        });
    }

    // Each set bit in mask replaces the matching callback with null.
    public static void setAnimationCallbacks$default(Animation animation, Function0 onRepeat, Function0 onStart, Function0 onEnd, int mask, Object handler) {
        // Example: mask 6 sets bits 2 and 4, so onStart and onEnd are cleared while onRepeat is
        // kept.
        if ((mask & 1) != 0) {
            onRepeat = null;
        }
        if ((mask & 2) != 0) {
            onStart = null;
        }
        if ((mask & 4) != 0) {
            onEnd = null;
        }
        setAnimationCallbacks(animation, onRepeat, onStart, onEnd);
    }
}
