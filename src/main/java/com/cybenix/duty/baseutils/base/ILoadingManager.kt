/*
 * Contract for showing and hiding a loading dialog; by default the dialog has no message, can be
 * cancelled and has no cancel listener.
 */
package com.cybenix.duty.baseutils.base

import android.content.DialogInterface

interface ILoadingManager {

    /**
     * 显示加载框
     */
    fun showLoading(
            message: String? = null, isCancelable: Boolean = true,
            onCancelListener: DialogInterface.OnCancelListener? = null
    )

    /**
     * 隐藏加载框
     */
    fun hideLoading()

}
