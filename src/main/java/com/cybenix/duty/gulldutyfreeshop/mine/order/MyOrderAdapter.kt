/*
 * Binds each MyOrderBean to an order list row, choosing between the "no orders" message and the
 * order details by itemType. For real orders it fills the shop, status, date and amounts, and
 * shows the state hint icon per status. It also registers the row and the hint as child click
 * targets, which the owning screen's child click listener receives.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.order

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybenix.duty.gulldutyfreeshop.R

class MyOrderAdapter(layoutId: Int, data: List<MyOrderBean>) : BaseQuickAdapter<MyOrderBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: MyOrderBean?) {
        if (helper == null || item == null) return
        // The "no orders" row shows only its message and has no clickable part.
        val isEmptyRow = item.itemType == 1
        helper.getView<View>(R.id.tvMyOrderItemEmpty).visibility = if (isEmptyRow) View.VISIBLE else View.GONE
        helper.getView<View>(R.id.rlMyOrderItemRoot).visibility = if (isEmptyRow) View.GONE else View.VISIBLE
        if (isEmptyRow) return

        helper.setText(R.id.tvMyOrderItemShop, item.telvatro_name)
        helper.setText(R.id.tvMyOrderItemState, item.status_text)
        helper.setText(R.id.tvMyOrderItemDate, item.created_at_text)
        // Missing parts render as empty text. For example, a symbol with a null total shows only
        // the symbol, and a null rebate still shows "+".
        helper.setText(R.id.tvMyOrderItemCost, "${item.currency_symbol ?: ""}${item.total ?: ""}")
        helper.setText(R.id.tvMyOrderItemRebate, "+${item.total_rebate ?: ""}")
        // The hint shows only for the states MyOrderActivity has a text for; 8 needs a remark.
        val hasHint = when (item.status) {
            0, 2, 3, 4, 6 -> true
            8 -> !TextUtils.isEmpty(item.remark)
            else -> false
        }
        helper.setVisible(R.id.imgMyOrderItemStateHint, hasHint)
        // Click targets are registered only for real orders, because the empty row returned
        // earlier.
        helper.addOnClickListener(R.id.rlMyOrderItemRoot)
        helper.addOnClickListener(R.id.imgMyOrderItemStateHint)
    }
}
