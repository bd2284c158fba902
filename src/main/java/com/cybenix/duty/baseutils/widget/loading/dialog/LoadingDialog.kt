package com.cybenix.duty.baseutils.widget.loading.dialog

import android.app.Dialog
import android.content.Context
import com.cybenix.duty.baseutils.widget.loading.factory.CustomDialogFactory

/**
 * Builder of the loading dialog. Every dialog it creates is remembered until dismissed, so the
 * static cancel() closes whatever loading dialog is showing.
 */
class LoadingDialog private constructor(private val context: Context, private val factory: CustomDialogFactory) {

    private var message: String? = null
    private var cancelable = true

    fun setMessage(message: String?): LoadingDialog {
        this.message = message
        return this
    }

    fun setCancelable(cancelable: Boolean): LoadingDialog {
        this.cancelable = cancelable
        return this
    }

    fun create(): Dialog {
        val dialog = factory.onCreateDialog(context, message)
        dialog.setCancelable(cancelable)
        dialog.setOnDismissListener { dialogs.remove(dialog) }
        dialogs.add(dialog)
        return dialog
    }

    companion object {

        private val dialogs = ArrayList<Dialog>()

        /**
         * The context is nullable because fragments pass theirs; it must be set when called.
         */
        @JvmStatic
        fun make(context: Context?, factory: CustomDialogFactory): LoadingDialog {
            return LoadingDialog(context!!, factory)
        }

        @JvmStatic
        fun cancel() {
            // Copied first, because each dismissal removes its dialog from the list.
            ArrayList(dialogs).forEach { it.dismiss() }
            dialogs.clear()
        }
    }
}
