package com.cybenix.duty.gulldutyfreeshop.widget

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.widget.DatePicker
import android.widget.TextView

import com.cybenix.duty.gulldutyfreeshop.R

import java.util.Calendar
import java.util.Date

import razerdp.basepopup.BasePopupWindow

/**
 * 说 明：预约日期选择弹出窗，选择入境和离境日期
 */
class SlideFromBottomPopup(context: Context, startDate: Date?, endDate: Date?) : BasePopupWindow(context) {
    lateinit var rootView: View
    lateinit var inPicker: DatePicker
    lateinit var outPicker: DatePicker
    private var onFinishClickListener: OnClickFinishListener? = null

    /**
     * The views are read in onCreateContentView, which the base constructor calls before this
     * block; a null date leaves its picker on today.
     */
    init {
        setAllowDismissWhenTouchOutside(true)
        showDate(inPicker, startDate)
        showDate(outPicker, endDate)
        rootView.findViewById<TextView>(R.id.tvSlideBottomFinish).setOnClickListener {
            val start = pickedDate(inPicker)
            var end = pickedDate(outPicker)
            // Leaving cannot come before arrival, so an earlier leaving date becomes the arrival date.
            if (end.before(start)) {
                end = start
            }
            onFinishClickListener?.finishClick(start, end)
            dismiss()
        }
    }

    override fun onCreateShowAnimation(): Animation {
        return getTranslateVerticalAnimation(1f, 0f, 300)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1f, 300)
    }

    override fun onCreateContentView(): View {
        rootView = createPopupById(R.layout.popup_slide_from_bottom)
        inPicker = rootView.findViewById(R.id.dpSlideBottomIn)
        outPicker = rootView.findViewById(R.id.dpSlideBottomOut)
        return rootView
    }

    fun setOnFinishClickListener(listener: OnClickFinishListener) {
        onFinishClickListener = listener
    }

    private fun showDate(picker: DatePicker, date: Date?) {
        if (date != null) {
            val calendar = Calendar.getInstance()
            calendar.time = date
            picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        }
    }

    /**
     * The picked day at midnight, so whole days lie between two picked dates.
     */
    private fun pickedDate(picker: DatePicker): Date {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(picker.year, picker.month, picker.dayOfMonth)
        return calendar.time
    }

    /**
     * finishClick gets the picked arrival and leaving dates.
     */
    interface OnClickFinishListener {
        fun finishClick(startDate: Date?, endDate: Date?)
    }
}
