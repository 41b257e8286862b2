package app.cardform.pattern;

import android.content.res.Resources;

import app.resources.TextRes;
import app.cardform.validation.FieldType;
import app.cardform.validation.MutableIdentification;

import com.quanerex.android.cardform.presentation.ui.formentry.FormStepRegistry;

import d.a0.d.i;
import d.v.a_2;

/**
 * Singleton. Only the card-number step name gets a grouped pattern; every other name gets the
 * cardholder-name step.
 */
public final class DefaultStepFactory implements StepFactory {
    public static final DefaultStepFactory INSTANCE;

    static {
        DefaultStepFactory defaultStepFactory = new DefaultStepFactory();
        INSTANCE = defaultStepFactory;
    }

    private DefaultStepFactory() {
    }

    @Override
    public MutableIdentification createStep(Resources resources, String stepName, int maxLength, int[] groupSizes) {
        i.c(resources, "resources");
        i.c(stepName, "name");
        if (i.a(stepName, FormStepRegistry.CARD_NUMBER.getStepName())) {
            // Without explicit groups the card number is four groups of four digits.
            int[] groups = groupSizes != null ? groupSizes : a_2.n(new Integer[]{4, 4, 4, 4});
            // A maxLength of zero or less is replaced by a_2.m of the groups. This covers the 0
            // supplied by createStepWithDefaults$default.
            int n = maxLength > 0 ? maxLength : a_2.m(groups);
            String code = FieldType.NUMBER.getCode();
            String string = resources.getString(TextRes.cf_card_number_hint);
            i.b(string, "resources.getString(R.string.cf_card_number_hint)");
            String buildPattern = PatternBuilder.buildPattern(groups);
            String string2 = resources.getString(TextRes.cf_card_number_info_hint);
            i.b(string2, "resources.getString(R.st…cf_card_number_info_hint)");
            // The last argument comes from a_2.h, which receives the groups, " " and DollarFiller.
            // DollarFiller turns a group size of 4 into "$$$$".
            return new MutableIdentification("card_number", n, code, string, "", buildPattern, string2, a_2.h(groups, " ", null, null, 0, null, DollarFiller.INSTANCE, 30, null));
        }
        String code2 = FieldType.TEXT.getCode();
        String string3 = resources.getString(TextRes.cf_card_name_hint);
        i.b(string3, "resources.getString(R.string.cf_card_name_hint)");
        // For any other name, including unknown ones, maxLength and groupSizes are ignored and the
        // length is fixed at 40.
        return new MutableIdentification("name", 40, code2, string3, "", null, "", null);
    }
}
