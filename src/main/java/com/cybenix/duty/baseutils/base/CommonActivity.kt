/*
 * Activity base that implements ILoadingManager. Each showLoading call builds a fresh
 * LoadingDialog from a CustomDialogFactory with the given message and cancelability, then shows
 * it. hideLoading calls the static LoadingDialog.cancel() and does not use a stored dialog.
 */
package com.cybenix.duty.baseutils.base

import android.content.DialogInterface
import android.support.v7.app.AppCompatActivity
import com.cybenix.duty.baseutils.widget.loading.dialog.LoadingDialog
import com.cybenix.duty.baseutils.widget.loading.factory.CustomDialogFactory

/**
 * @Description Activity基类
 */
open class CommonActivity : AppCompatActivity(), ILoadingManager {

    companion object {
        const val SHOW_LOADING = "showLoading"
        const val DISMISS_LOADING = "dismissLoading"
    }

    override fun showLoading(
        message: String?, isCancelable: Boolean,
        onCancelListener: DialogInterface.OnCancelListener?
    ) {
        val loadingDialog =
            LoadingDialog.make(this, CustomDialogFactory())
                .setMessage(message)
                .setCancelable(isCancelable)
                .create()
        // The caller's listener is wrapped so it receives the LoadingDialog itself; with a null
        // listener no cancel handler is set.
        onCancelListener?.let { listener ->
            loadingDialog.setOnCancelListener {
                listener.onCancel(loadingDialog)
            }
        }
        loadingDialog.show()
    }

    override fun hideLoading() {
        LoadingDialog.cancel()
    }
}
