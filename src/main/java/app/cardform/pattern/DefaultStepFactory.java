package app.cardform.pattern;

import android.content.res.Resources;

import app.resources.TextRes;
import app.cardform.validation.FieldType;
import app.cardform.validation.MutableIdentification;

import com.quanerex.android.cardform.presentation.ui.formentry.FormStepRegistry;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;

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
        Intrinsics.checkParameterIsNotNull(resources, "resources");
        Intrinsics.checkParameterIsNotNull(stepName, "name");
        if (Intrinsics.areEqual(stepName, FormStepRegistry.CARD_NUMBER.getStepName())) {
            // Without explicit groups the card number is four groups of four digits.
            int[] groups = groupSizes != null ? groupSizes : ArraysKt.toIntArray(new Integer[]{4, 4, 4, 4});
            // A maxLength of zero or less is replaced by ArraysKt.sum of the groups. This covers the 0
            // supplied by createStepWithDefaults$default.
            int n = maxLength > 0 ? maxLength : ArraysKt.sum(groups);
            String code = FieldType.NUMBER.getCode();
            String string = resources.getString(TextRes.cf_card_number_hint);
            Intrinsics.checkExpressionValueIsNotNull(string, "resources.getString(R.string.cf_card_number_hint)");
            String buildPattern = PatternBuilderKt.buildPattern(groups);
            String string2 = resources.getString(TextRes.cf_card_number_info_hint);
            Intrinsics.checkExpressionValueIsNotNull(string2, "resources.getString(R.st…cf_card_number_info_hint)");
            // The last argument comes from ArraysKt.joinToString, which receives the groups, " " and DollarFiller.
            // DollarFiller turns a group size of 4 into "$$$$".
            return new MutableIdentification("card_number", n, code, string, "", buildPattern, string2, ArraysKt.joinToString(groups, " ", "", "", -1, "...", DollarFiller.INSTANCE));
        }
        String code2 = FieldType.TEXT.getCode();
        String string3 = resources.getString(TextRes.cf_card_name_hint);
        Intrinsics.checkExpressionValueIsNotNull(string3, "resources.getString(R.string.cf_card_name_hint)");
        // For any other name, including unknown ones, maxLength and groupSizes are ignored and the
        // length is fixed at 40.
        return new MutableIdentification("name", 40, code2, string3, "", null, "", null);
    }
}
