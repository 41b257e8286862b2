/*
 * Process-wide holder for a single callback that any code can replace and later read back. The
 * action starts as a no-op, so getAction never returns null, and setAction rejects null blocks.
 */
package ui.form.state;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ActionHolder {
    /**
     * Static, so one action is shared by every caller and stays until it is replaced or the
     * process ends.
     */
    private static Function0<Unit> action;
    public static final ActionHolder instance;

    public final Function0<Unit> getAction() {
        return action;
    }

    public final void setAction(Function0<Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        action = block;
    }

    private ActionHolder() {
    }

    static {
        ActionHolder holder = new ActionHolder();
        instance = holder;
        action = NoOpAction.instance;
    }

    /**
     * Default action that does nothing; one shared instance is created when the class loads.
     */
    static final class NoOpAction extends Lambda implements Function0 {
        public static final NoOpAction instance;

        @Override
        public Object invoke() {
            this.noOp();
            return Unit.INSTANCE;
        }

        public final void noOp() {
        }

        NoOpAction() {
            super(0);
        }

        static {
            NoOpAction noOpAction = new NoOpAction();
            instance = noOpAction;
        }
    }
}
