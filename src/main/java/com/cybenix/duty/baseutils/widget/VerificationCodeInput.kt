/*
 * Builds its BOX_COUNT single-character EditTexts in code, weighted equally in a horizontal row,
 * and moves focus through their text watchers and key listeners. getContent() joins the children
 * in order, so the completion check counts on every child being one of these boxes.
 */
package com.cybenix.duty.baseutils.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.widget.EditText
import android.widget.LinearLayout
import com.cybenix.duty.baseutils.R

/**
 * One box per code digit. A typed digit moves the focus to the next box, backspace in an empty box
 * moves back and clears the previous one, and the listener gets the whole code whenever every box
 * is filled.
 */
class VerificationCodeInput(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var listener: Listener? = null

    init {
        orientation = HORIZONTAL
        // Margins and height are given in dp and scaled by density; at density 2.0 a box is 96 px
        // high with 12 px on each side.
        val margin = (6 * resources.displayMetrics.density).toInt()
        val boxHeight = (48 * resources.displayMetrics.density).toInt()
        for (i in 0 until BOX_COUNT) {
            val box = EditText(context)
            box.layoutParams = LayoutParams(0, boxHeight, 1f).apply { setMargins(margin, 0, margin, 0) }
            box.gravity = Gravity.CENTER
            box.inputType = InputType.TYPE_CLASS_NUMBER
            // The length filter keeps each box to one character, so the joined content reaches
            // BOX_COUNT characters only when every box holds one.
            box.filters = arrayOf(InputFilter.LengthFilter(1))
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            box.setTextColor(ContextCompat.getColor(context, R.color.themeBlack))
            box.setBackgroundResource(R.drawable.bg_verification_box)
            box.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Clearing a box also fires this watcher; returning early keeps a deletion
                    // from moving focus forward or reporting a code.
                    if (s.isNullOrEmpty()) return
                    if (i < BOX_COUNT - 1) getChildAt(i + 1).requestFocus()
                    val content = getContent()
                    // This check runs after every non-empty edit, so the listener can be called
                    // more than once, for example when a digit in a full set is replaced.
                    if (content.length == BOX_COUNT) listener?.onComplete(content)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            box.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN
                    && box.text.isEmpty() && i > 0) {
                    val previous = getChildAt(i - 1) as EditText
                    previous.setText("")
                    previous.requestFocus()
                    true
                } else {
                    false
                }
            }
            addView(box)
        }
    }

    fun interface Listener {

        fun onComplete(content: String)
    }

    fun setOnCompleteListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * The digits typed so far, box by box.
     */
    private fun getContent(): String {
        val content = StringBuilder()
        for (i in 0 until childCount) {
            content.append((getChildAt(i) as EditText).text)
        }
        return content.toString()
    }

    companion object {
        const val BOX_COUNT = 6
    }
}
