/*
 * Wraps a platform Dialog that uses the dialog_common layout. Its setters write straight into the
 * inflated views and return this for chaining, so the title, content and listener can be set in
 * any order before show(). The listener is read only when confirm is tapped, so it can be set or
 * replaced after construction.
 */
package com.cybenix.duty.baseutils.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.cybenix.duty.baseutils.R

/**
 * Confirm/cancel dialog: confirm calls the listener and closes, cancel only closes.
 */
class CommonDialog(context: Context) {

    private val dialog = Dialog(context, R.style.BaseUtilsDialog)
    private var onConfirmClickListener: OnConfirmClickListener? = null

    init {
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_common, null))
        dialog.findViewById<TextView>(R.id.tvDialogConfirm).setOnClickListener {
            // The listener runs before dismiss, so the dialog is still open while it runs; with no
            // listener set, confirm only closes the dialog, just as cancel does.
            onConfirmClickListener?.onConfirmClick()
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tvDialogCancel).setOnClickListener { dialog.dismiss() }
    }

    fun interface OnConfirmClickListener {

        fun onConfirmClick()
    }

    fun setTitle(title: String?): CommonDialog {
        dialog.findViewById<TextView>(R.id.tvDialogTitle).text = title
        return this
    }

    fun setContent(content: String?): CommonDialog {
        dialog.findViewById<TextView>(R.id.tvDialogContent).text = content
        return this
    }

    fun setOnConfirmClickListener(listener: OnConfirmClickListener?): CommonDialog {
        onConfirmClickListener = listener
        return this
    }

    fun show() {
        dialog.show()
    }
}
