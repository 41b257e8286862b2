/*
 * Supplies the per-group formatter that DefaultStepFactory hands to joinToString, building a run
 * of '$' for each group size.
 */
package app.cardform.pattern;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Turns a group size into that many '$' placeholder characters.
final class DollarFiller extends Lambda<StringBuilder> implements Function1<Integer, StringBuilder> {
    public static final DollarFiller INSTANCE;

    static {
        DollarFiller dollarFiller = new DollarFiller();
        INSTANCE = dollarFiller;
    }

    DollarFiller() {
        super(1);
    }

    public final StringBuilder buildDollarString(int length) {
        StringBuilder builder = new StringBuilder();
        // A length of zero or less skips the loop and yields an empty builder; a length of 3
        // yields "$$$".
        for (int i2 = 1; i2 <= length; i2++) {
            builder.append('$');
        }
        return builder;
    }

    @Override
    public StringBuilder invoke(Integer length) {
        return buildDollarString(length.intValue());
    }
}
