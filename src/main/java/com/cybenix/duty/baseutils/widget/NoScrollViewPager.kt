/*
 * Provides a ViewPager whose pages can change only from code, such as setCurrentItem, because both
 * touch hooks return false.
 */
package com.cybenix.duty.baseutils.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

// Ignores all touch input so pages can't be swiped.
class NoScrollViewPager(context: Context, attributeSet: AttributeSet? = null) : ViewPager(context, attributeSet) {

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    /**
     * Returning false here too means the pager never takes gestures from its child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
