package com.cybenix.duty.baseutils.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import com.cybenix.duty.baseutils.R

/**
 * EditText with a clear icon at its end, shown only while there is text; tapping the icon empties
 * the field.
 */
class ClearableEditText(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    private val clearIcon = ContextCompat.getDrawable(context, R.drawable.ic_edit_clear)!!.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = updateClearIcon()

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        updateClearIcon()
    }

    private fun updateClearIcon() {
        val drawables = compoundDrawables
        val end = if (text.isNullOrEmpty()) null else clearIcon
        setCompoundDrawables(drawables[0], drawables[1], end, drawables[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A tap that ends on the icon clears the text instead of moving the cursor.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null
            && event.x >= width - paddingRight - clearIcon.intrinsicWidth) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
