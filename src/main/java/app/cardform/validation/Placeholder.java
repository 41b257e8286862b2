/*
 * Abstract base with one stateless nested subclass, Empty, used through its single shared
 * INSTANCE.
 */
package app.cardform.validation;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Placeholder {
    private Placeholder() {
    }

    public Placeholder(DefaultConstructorMarker defaults) {
        this();
    }

    public static final class Empty extends Placeholder {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
            super(null);
        }
    }
}
