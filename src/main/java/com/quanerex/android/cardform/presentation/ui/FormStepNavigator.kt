/*
 * Runs a multi-step card form in a ViewPager, keeping the current step index and the fragment that
 * handles navigation in singleton state. setup must run first because it assigns the lateinit
 * pager and the container id. setSteps then fills the registry, recomputes stepWidth and refreshes
 * the adapter. Moves go through the current step's navigateTo or navigateForward, which get
 * callbacks taking the target index. Each callback either pages to a completed step or adds a new
 * step fragment above the form, and reset clears the state between forms.
 */
package com.quanerex.android.cardform.presentation.ui

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.quanerex.android.cardform.R
import com.quanerex.android.cardform.presentation.ui.formentry.FormEntryFragment
import com.quanerex.android.cardform.presentation.ui.formentry.FormInputViewPagerAdapter
import com.quanerex.android.cardform.presentation.ui.formentry.FormStepRegistry
import com.quanerex.android.cardform.presentation.ui.formentry.InputFormViewPager

internal object FormStepNavigator {

    private lateinit var formViewPager: InputFormViewPager
    private var currentStep: FormEntryFragment? = null
    private var currentIndex = 0
    var stepWidth: Int = 0
        private set
    private var containerId: Int = 0

    private fun addStepFragment(manager: FragmentManager?, step: FormEntryFragment): FormEntryFragment? =
        manager?.beginTransaction()?.let {
            // A containerId of 0, meaning setup found no parent id, returns null before anything
            // is added or committed.
            val id = containerId.takeIf { it > 0 } ?: return null
            it.setCustomAnimations(R.anim.cf_push_up_in, 0, 0, R.anim.cf_push_down_out)
            it.add(id, step, step.stepTag)
            it.addToBackStack(step.stepTag)
            it.commitAllowingStateLoss()
            // Running pending transactions at once means the fragment is already added when it is
            // returned and stored as currentStep.
            manager.executePendingTransactions()
            step
        }

    private fun computeStepWidth() {
        // Uses integer division, so 3 steps give 80 / 3 = 26.
        stepWidth = (80 / FormStepRegistry.stepIds().size)
    }

    private fun getAdapterStep(): FormEntryFragment? {
        // The cast depends on setup having installed a FormInputViewPagerAdapter.
        return (formViewPager.adapter as FormInputViewPagerAdapter).fragment as FormEntryFragment?
    }

    fun setup(rootFragment: Fragment, viewPager: InputFormViewPager) {
        formViewPager = viewPager
        // The parent view's id is the container that addStepFragment adds new steps into. It is 0
        // when the root fragment has no view or no parent.
        containerId = (rootFragment.view?.parent as ViewGroup?)?.id ?: 0
        formViewPager.scrollEnable = false

        formViewPager.adapter = FormInputViewPagerAdapter(rootFragment.childFragmentManager)
        formViewPager.addOnPageChangeListener(FormPageChangeListener())
        // Posting delays the first-step check until the pager has run its pending work.
        formViewPager.post(InitialStepRunnable)
    }

    fun reset() {
        currentIndex = 0
        currentStep = null
        FormStepRegistry.reset()
    }

    fun setSteps(steps: List<String>) {
        FormStepRegistry.setSteps(steps)
        computeStepWidth()
        formViewPager.adapter?.notifyDataSetChanged()
    }

    fun goBack(): Boolean {
        val targetIndex = currentIndex - 1
        // At the first step nothing happens, and false leaves back handling to the caller.
        if (targetIndex < 0) return false
        currentStep?.navigateTo(targetIndex, StepSelector)
        return true
    }

    fun goNext(): Boolean {
        var successful = true
        val targetIndex = currentIndex + 1
        // successful only turns false if the callback runs before this method returns. With 3
        // steps at index 2, the target 3 is out of range.
        currentStep?.navigateForward(targetIndex) { index ->
            if (index < FormStepRegistry.stepNames().size) {
                // Completed steps are shown by paging; others are added on top of the form
                currentStep = if (FormStepRegistry.stepAt(index).isComplete()) {
                    formViewPager.currentItem = index
                    getAdapterStep()
                } else {
                    currentStep?.let { step ->
                        step.isNavigating = true
                        addStepFragment(step.activity?.supportFragmentManager, FormStepRegistry.stepAt(index).createFragment())
                    }
                }
                currentIndex = index
            } else {
                successful = false
            }
        }
        return successful
    }

    private class FormPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageSelected(position: Int) {
            getAdapterStep()?.let {
                when {
                    // When paging comes from this navigator, this runs before currentIndex is
                    // updated, so it compares the old index.
                    currentIndex < position -> it.goNext()
                    currentIndex > position -> it.goBack()
                }
                it.updateButtons()
            }
        }
    }

    private object InitialStepRunnable : Runnable {
        override fun run() {
            // currentStep stays null unless the first shown step is already complete.
            if (FormStepRegistry.stepAt(currentIndex).isComplete()) {
                currentStep = getAdapterStep()
            }
            computeStepWidth()
        }
    }

    private object StepSelector : (Int) -> Unit {
        override fun invoke(index: Int) {
            // Tests the step being left, not the target index.
            currentStep = if (FormStepRegistry.stepAt(currentIndex).isComplete()) {
                formViewPager.currentItem = index
                getAdapterStep()
            } else {
                getAdapterStep()?.let {
                    it.isNavigating = false
                    it
                }
            }
            currentIndex = index
        }
    }
}
