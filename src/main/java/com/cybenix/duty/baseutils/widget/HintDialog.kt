/*
 * Uses the same dialog_common layout as the confirm dialog but holds no listener, so no button
 * reports back to the caller. Each setter returns this, so title, content and cancel visibility
 * can be chained before show().
 */
package com.cybenix.duty.baseutils.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.cybenix.duty.baseutils.R

/**
 * Explanation dialog: both buttons only close it; callers usually hide the cancel button.
 */
class HintDialog(context: Context) {

    private val dialog = Dialog(context, R.style.BaseUtilsDialog)

    init {
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_common, null))
        dialog.findViewById<TextView>(R.id.tvDialogConfirm).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.tvDialogCancel).setOnClickListener { dialog.dismiss() }
    }

    fun setTitle(title: String?): HintDialog {
        dialog.findViewById<TextView>(R.id.tvDialogTitle).text = title
        return this
    }

    fun setContent(content: String?): HintDialog {
        dialog.findViewById<TextView>(R.id.tvDialogContent).text = content
        return this
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    fun setCancelButtonVisibility(visibility: Int): HintDialog {
        // GONE takes the button out of the layout, while INVISIBLE keeps its space; the value goes
        // to the view without any check.
        dialog.findViewById<TextView>(R.id.tvDialogCancel).visibility = visibility
        return this
    }

    fun show() {
        dialog.show()
    }
}
