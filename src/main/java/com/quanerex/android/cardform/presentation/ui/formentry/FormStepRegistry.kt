package com.quanerex.android.cardform.presentation.ui.formentry

import android.content.res.Resources
import app.cardform.pattern.DefaultStepFactory
import app.cardform.validation.FieldType
import app.cardform.validation.IdentificationInfo
import app.cardform.validation.MutableIdentification
import com.quanerex.android.cardform.R

/**
 * The form's steps, in order. Complete steps are the pages of the form's pager (they come first);
 * the others are pushed on top of it. Card number and name take their field from DefaultStepFactory.
 */
enum class FormStepRegistry(val stepName: String, private val paged: Boolean = true) {
    CARD_NUMBER("card_number"),
    NAME("name"),
    EXPIRATION("expiration_date"),
    SECURITY_CODE("security_code"),
    IDENTIFICATION("identification", false);

    fun isComplete() = paged

    fun createFragment() = FormEntryFragment.newInstance(stepName)

    /** The field filled in at this step. */
    fun field(res: Resources): IdentificationInfo = when (this) {
        CARD_NUMBER, NAME -> DefaultStepFactory.INSTANCE.createStep(res, stepName, 0, null)
        EXPIRATION -> field(res, 5, R.string.cf_expiration_title, res.getString(R.string.cf_expiration_hint),
            "(0[1-9]|1[0-2])/[0-9]{2}", R.string.cf_expiration_error)
        SECURITY_CODE -> field(res, 4, R.string.cf_security_code_title, "", "[0-9]{3,4}", R.string.cf_security_code_error)
        IDENTIFICATION -> field(res, 8, R.string.cf_identification_title, "", "[0-9]{7,8}", R.string.cf_identification_error)
    }

    private fun field(res: Resources, maxLength: Int, title: Int, hint: String, pattern: String, message: Int) =
        MutableIdentification(stepName, maxLength, FieldType.NUMBER.code, res.getString(title), hint, pattern, res.getString(message), null)

    companion object {
        private var steps = values().toList()

        /** The paged steps. */
        fun stepIds() = steps.filter { it.paged }

        fun stepNames() = steps.map { it.stepName }

        fun stepAt(index: Int) = steps[index]

        fun setSteps(names: List<String>) {
            steps = names.map { name -> values().first { it.stepName == name } }
        }

        fun reset() {
            steps = values().toList()
        }
    }
}
