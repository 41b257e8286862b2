package app.animation;

import d.a0.d.i;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Adapts a Function0 so it can be posted as a Runnable; the invoke result is only passed to i.b.
 */
final class InvokeRunnable implements Runnable {
    private final Function0<Unit> action;

    InvokeRunnable(Function0<Unit> action) {
        this.action = action;
    }

    public final void run() {
        i.b(this.action.invoke(), "invoke(...)");
    }
}
