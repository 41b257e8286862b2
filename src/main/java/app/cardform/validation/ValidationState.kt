/*
 * Defines input checks that each report pass or fail through isValid. RulesValidation records the
 * error message of the first failing rule, so its getErrorMessage is only meaningful after isValid
 * has returned false; the other checks keep the empty default.
 */
package app.cardform.validation

import com.quanerex.android.cardform.data.model.response.Validation
import com.quanerex.android.cardform.presentation.ui.custom.LuhnChecker

sealed class ValidationState {

    open fun getErrorMessage() = ""

    abstract fun isValid(): Boolean

    data class LengthValidation(
        val input: String,
        val length: Int
    ) : ValidationState() {

        /**
         * Only leading and trailing whitespace is trimmed, so inner spaces still count toward the
         * length.
         */
        override fun isValid(): Boolean = input.trim().length == length
    }

    data class LuhnValidation(
        val input: String,
        val hasLuhnValidation: Boolean
    ) : ValidationState() {

        override fun isValid() = when {
            hasLuhnValidation -> LuhnChecker.check(input)
            else -> hasLuhnValidation.not()
        }
    }

    class RulesValidation(
        private val input: String,
        private val extraValidations: List<Validation>
    ) : ValidationState() {

        private var errorMessage = ""
        override fun getErrorMessage() = errorMessage

        override fun isValid(): Boolean {
            return extraValidations
                .forEach {
                    val rule = DigitCheckRule.LOOKUP.fromName(it.name)
                    // All whitespace is stripped first, so "1234 5678" is checked as "12345678".
                    if (rule.validate(input.replace("\\s+".toRegex(), ""), it.values).not()) {
                        errorMessage = it.errorMessage
                        // Returns from isValid and stops at the first failing rule; if every rule
                        // passes, let yields true.
                        return false
                    }
                }.let { true }
        }
    }
}
