/*
 * Renders a list of strings as popup rows, coloring the row at selectPos red and the rest black,
 * and registers each row's text view for child-click callbacks.
 */
package com.cybenix.duty.baseutils.widget

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybenix.duty.baseutils.R

class InnerPopupAdapter(var context: Context, layoutId: Int, dataList: ArrayList<String>)
    : BaseQuickAdapter<String, BaseViewHolder>(layoutId, dataList) {

    /**
     * The highlighted row index starts at 0, so the first row is red until a caller changes it and
     * rebinds.
     */
    var selectPos = 0

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tvPopupItem, item)
        val tempPos = helper?.position
        if (tempPos != null && tempPos == selectPos) {
            helper?.setTextColor(R.id.tvPopupItem, context.resources.getColor(R.color.themeRed))
        } else {
            helper?.setTextColor(R.id.tvPopupItem, context.resources.getColor(R.color.themeBlack))
        }


        // This registration lets the owner's child-click listener receive the tapped index.
        helper?.addOnClickListener(R.id.tvPopupItem)
    }
}
