package com.cybenix.duty.baseutils.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.cybenix.duty.baseutils.R

/**
 * Filter label: a tap checks it (red text, red arrow) and calls the listener; initView() puts it
 * back to unchecked (black text, black arrow). The caller sets its text.
 */
class CheckTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    var isChecked = false
        private set
    private var onCheckTextClickListener: OnCheckTextClickListener? = null

    init {
        setOnClickListener {
            showChecked(true)
            onCheckTextClickListener?.onClick()
        }
        showChecked(false)
    }

    fun interface OnCheckTextClickListener {

        fun onClick()
    }

    fun setOnCheckTextClickListener(listener: OnCheckTextClickListener?) {
        onCheckTextClickListener = listener
    }

    fun initView() {
        showChecked(false)
    }

    private fun showChecked(checked: Boolean) {
        isChecked = checked
        setTextColor(ContextCompat.getColor(context, if (checked) R.color.themeRed else R.color.themeBlack))
        val arrow = if (checked) R.drawable.ic_check_text_checked else R.drawable.ic_check_text_normal
        setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow, 0)
    }
}
