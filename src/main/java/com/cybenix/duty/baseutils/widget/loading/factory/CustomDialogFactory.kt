package com.cybenix.duty.baseutils.widget.loading.factory

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cybenix.duty.baseutils.R

/**
 * Builds the loading dialog's view: a spinner, and below it the message when there is one.
 */
class CustomDialogFactory {

    fun onCreateDialog(context: Context, message: String?): Dialog {
        val dialog = Dialog(context, R.style.BaseUtilsDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
        val tvMessage = view.findViewById<TextView>(R.id.tvLoadingMessage)
        tvMessage.text = message
        tvMessage.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        dialog.setContentView(view)
        return dialog
    }
}
