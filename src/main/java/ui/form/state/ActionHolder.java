package ui.form.state;

import d.a0.c.a_2;
import d.a0.d.i;
import d.a0.d.j;
import d.t;

/**
 * Holds one shared action. It is replaced by setAction and read through getAction.
 */
public final class ActionHolder {
    private static a_2<t> action;
    public static final ActionHolder instance;

    public final a_2<t> getAction() {
        return action;
    }

    public final void setAction(a_2<t> block) {
        i.c(block, "block");
        action = block;
    }

    private ActionHolder() {
    }

    static {
        ActionHolder holder = new ActionHolder();
        instance = holder;
        // Defaults to a no-op so that getAction has something to run before any setAction call.
        action = NoOpAction.instance;
    }

    static final class NoOpAction extends j implements a_2 {
        public static final NoOpAction instance;

        @Override
        public Object invoke() {
            this.noOp();
            return t.a;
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
