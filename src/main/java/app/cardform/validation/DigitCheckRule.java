/*
 * Checks a card number against one digit rule: SEVENTH_DIGIT requires the seventh character to be
 * one of the allowed strings once the number has at least seven characters, and NONE accepts any
 * number. Lookup.fromName turns a name into a rule, falling back to NONE.
 */
package app.cardform.validation;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public enum DigitCheckRule {

    SEVENTH_DIGIT {
        private final int position = 7;

        // Numbers still shorter than the checked position are accepted.
        @Override
        public boolean validate(String cardNumber, List<String> values) {
            int length = cardNumber.length();
            // Position 7 means index 6: "4111112" passes only if values holds "2", while "411111"
            // passes without a check; values must be non-null once the length reaches 7.
            return length < getPosition() || length >= getPosition() && containsValue(String.valueOf(cardNumber.charAt(getPosition() - 1)), values);
        }

        public int getPosition() {
            return position;
        }
    },
    NONE {
        @Override
        public boolean validate(String cardNumber, List<String> values) {
            return true;
        }
    };

    protected boolean containsValue(String value, List<String> values) {
        // Relies on List.contains with String equality, so entries must be single-character
        // strings such as "5".
        return values.contains(value);
    }

    public abstract boolean validate(String cardNumber, List<String> values);

    public static final Lookup LOOKUP = new Lookup(null);

    public static final class Lookup {

        private Lookup() {}

        public final DigitCheckRule fromName(String name) {
            if (name == null) {
                return NONE;
            }
            for (DigitCheckRule rule : DigitCheckRule.values()) {
                // Case is ignored, so "seventh_digit" resolves to SEVENTH_DIGIT; any other name
                // falls through to NONE, which disables the check.
                if (StringsKt.equals(rule.name(), name, true)) {
                    return rule;
                }
            }
            return NONE;
        }

        public Lookup(DefaultConstructorMarker defaults) {
            this();
        }
    }
}
