/*
 * Supplies the form's pager with one FormEntryFragment per paged step. It records the page the
 * pager makes primary, so callers can reach the step on show.
 */
package com.quanerex.android.cardform.presentation.ui.formentry

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * One page per paged step of the registry; fragment is the page on show.
 */
class FormInputViewPagerAdapter(manager: FragmentManager) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Stays null until the pager first sets a primary item.
     */
    var fragment: Fragment? = null
        private set

    override fun getCount(): Int = FormStepRegistry.stepIds().size

    /**
     * Indexes the whole step list by position, so pages match the paged steps only while those
     * come first in it.
     */
    override fun getItem(position: Int): Fragment = FormStepRegistry.stepAt(position).createFragment()

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        // Runs on every page change, so fragment always tracks the page on show.
        fragment = item as Fragment
    }
}
