package app.animation;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Adapts a Function0 so it can be posted as a Runnable; the invoke result is only passed to Intrinsics.checkExpressionValueIsNotNull.
 */
final class InvokeRunnable implements Runnable {
    private final Function0<Unit> action;

    InvokeRunnable(Function0<Unit> action) {
        this.action = action;
    }

    public final void run() {
        Intrinsics.checkExpressionValueIsNotNull(this.action.invoke(), "invoke(...)");
    }
}
