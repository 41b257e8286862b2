/*
 * Declares how a form step is built from resources, a name, a maximum length and group sizes.
 * DefaultImpls supplies the default-argument path.
 */
package app.cardform.pattern;

import android.content.res.Resources;

import app.cardform.validation.MutableIdentification;

public interface StepFactory {

    static final class DefaultImpls {
        public static MutableIdentification createStepWithDefaults$default(StepFactory stepFactory, Resources resources, String name, int maxLength, int[] groupSizes, int mask, Object handler) {
            if (handler == null) {
                // Example: mask 12 sets bits 4 and 8, so createStep gets maxLength 0 and null
                // groupSizes. A non-null handler always throws instead.
                if ((mask & 4) != 0) {
                    maxLength = 0;
                }
                if ((mask & 8) != 0) {
                    groupSizes = null;
                }
                return stepFactory.createStep(resources, name, maxLength, groupSizes);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createDefaultStepFrom");
        }
    }

    MutableIdentification createStep(Resources resources, String name, int maxLength, int[] groupSizes);
}
