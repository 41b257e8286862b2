package com.quanerex.android.cardform.presentation.ui.formentry

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * The form's step pager. While scrollEnable is false the user cannot swipe it: only the steps'
 * buttons move it.
 */
class InputFormViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    var scrollEnable = true

    override fun onTouchEvent(ev: MotionEvent): Boolean = scrollEnable && super.onTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = scrollEnable && super.onInterceptTouchEvent(ev)
}
