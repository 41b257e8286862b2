package com.quanerex.android.cardform.presentation.ui.formentry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.cardform.validation.FormEvent
import app.cardform.validation.IdentificationInfo
import app.cardform.validation.ValidationState
import com.quanerex.android.cardform.R
import com.quanerex.android.cardform.presentation.ui.FormStepNavigator
import ui.form.state.FormLiveData

/**
 * One step of the form: its field's title and input, the message of a failed check, and buttons
 * that move the form through FormStepNavigator. Accepted input goes to FormLiveData's events; past
 * the last step the form is complete (FormLiveData's completions).
 */
class FormEntryFragment : Fragment() {

    val stepTag: String
        get() = requireArguments().getString(STEP)!!

    /** True while a later step is pushed on top of this page. */
    var isNavigating = false

    private val step get() = FormStepRegistry.values().first { it.stepName == stepTag }
    private lateinit var info: IdentificationInfo
    private lateinit var input: EditText
    private lateinit var error: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cf_fragment_form_entry, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        info = step.field(resources)
        input = view.findViewById(R.id.cf_step_input)!!
        error = view.findViewById(R.id.cf_step_error)!!
        view.findViewById<TextView>(R.id.cf_step_title)!!.text = info.title
        input.hint = info.hint
        view.findViewById<View>(R.id.cf_step_next)!!.setOnClickListener {
            if (!FormStepNavigator.goNext()) FormLiveData.instance.completions.value = Unit
        }
        view.findViewById<View>(R.id.cf_step_back)!!.setOnClickListener { FormStepNavigator.goBack() }
        updateButtons()
    }

    /** Checks the input; when it passes, posts it and moves on to index. */
    fun navigateForward(index: Int, onNavigate: (Int) -> Unit) {
        val value = input.text.toString().trim()
        val digits = value.replace(" ", "")
        val passes = if (step == FormStepRegistry.CARD_NUMBER) {
            ValidationState.LengthValidation(digits, info.maxLength).isValid() &&
                ValidationState.LuhnValidation(digits, true).isValid()
        } else {
            Regex(info.validationPattern ?: ".+").matches(value)
        }
        error.text = if (passes) "" else info.validationMessage
        if (passes) {
            FormLiveData.instance.events.value = FormEvent(stepTag, value)
            onNavigate(index)
        }
    }

    /** Goes back to index; a pushed step first takes itself off. */
    fun navigateTo(index: Int, onSelected: (Int) -> Unit) {
        if (!step.isComplete()) parentFragmentManager.popBackStackImmediate()
        onSelected(index)
    }

    /** The pager moved forward to this page. */
    fun goNext() {
        input.requestFocus()
    }

    /** The pager moved back to this page. */
    fun goBack() {
        input.requestFocus()
    }

    fun updateButtons() {
        view?.findViewById<View>(R.id.cf_step_back)?.isEnabled = FormStepRegistry.stepNames().indexOf(stepTag) > 0
    }

    companion object {
        private const val STEP = "step"

        fun newInstance(stepName: String) = FormEntryFragment().apply {
            arguments = Bundle().apply { putString(STEP, stepName) }
        }
    }
}
