/*
 * Fragment counterpart of CommonActivity. showLoading builds and shows a LoadingDialog on the
 * fragment's context with the same factory, message, cancelability and wrapped cancel listener,
 * and hideLoading calls LoadingDialog.cancel().
 */
package com.cybenix.duty.baseutils.base

import android.content.DialogInterface
import android.support.v4.app.Fragment
import com.cybenix.duty.baseutils.widget.loading.dialog.LoadingDialog
import com.cybenix.duty.baseutils.widget.loading.factory.CustomDialogFactory

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * @Description Fragment基类
 */
open class CommonFragment : Fragment(), ILoadingManager {

    override fun showLoading(
        message: String?, isCancelable: Boolean,
        onCancelListener: DialogInterface.OnCancelListener?
    ) {
        // Uses the fragment's context, which is only available while the fragment is attached to
        // its host.
        val ld = LoadingDialog.make(context, CustomDialogFactory())
            .setMessage(message)
            .setCancelable(isCancelable)
            .create()
        onCancelListener?.let { listener ->
            ld.setOnCancelListener {
                listener.onCancel(ld)
            }
        }
        ld.show()
    }

    override fun hideLoading() {
        LoadingDialog.cancel()
    }
}
