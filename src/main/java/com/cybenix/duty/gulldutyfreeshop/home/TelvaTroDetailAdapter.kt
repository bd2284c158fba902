/*
 * Binds each TelvaTroShopDetailItemBean into a row showing its brand title and two percentages,
 * rebate and then mg_rebate, each handled by the same steps in turn. A value is shown with "%"
 * appended and coloured red when it equals zero, blue otherwise. A null, empty or "-" value is
 * shown as a dash.
 */
package com.cybenix.duty.gulldutyfreeshop.home

import android.graphics.Color
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybenix.duty.gulldutyfreeshop.R

class TelvaTroDetailAdapter (layoutId: Int, dataList: ArrayList<TelvaTroShopDetailItemBean>) : BaseQuickAdapter<TelvaTroShopDetailItemBean, BaseViewHolder>(layoutId, dataList) {

    override fun convert(helper: BaseViewHolder?, item: TelvaTroShopDetailItemBean?) {
        helper?.setText(R.id.tvTelvaTroDetailItemName, item?.brand_title)
        val rebate = item?.rebate
        // TextUtils.isEmpty also returns true for null, so a missing rebate takes the dash branch
        // and the !! below cannot meet null.
        if (!TextUtils.isEmpty(rebate) && "-" != rebate ) {
            helper?.setText(R.id.tvTelvaTroDetailItemRate, rebate + "%")
            if (rebate!!.toDouble() == 0.0) {
                helper?.setTextColor(R.id.tvTelvaTroDetailItemRate, Color.rgb(222, 17, 60))
            } else {
                helper?.setTextColor(R.id.tvTelvaTroDetailItemRate, Color.rgb(53, 17, 222))
            }
        } else {
            helper?.setText(R.id.tvTelvaTroDetailItemRate, "-")
            helper?.setTextColor(R.id.tvTelvaTroDetailItemRate, Color.rgb(53, 17, 222))
        }

        val mg_rebate = item?.mg_rebate
        // Same rule as the rate above, applied to the MG cell.
        if (!TextUtils.isEmpty(mg_rebate) && "-" != mg_rebate) {
            helper?.setText(R.id.tvTelvaTroDetailItemMgRebate, mg_rebate + "%")
            if (mg_rebate!!.toDouble() == 0.0) {
                helper?.setTextColor(R.id.tvTelvaTroDetailItemMgRebate, Color.rgb(222, 17, 60))
            } else {
                helper?.setTextColor(R.id.tvTelvaTroDetailItemMgRebate, Color.rgb(53, 17, 222))
            }
        } else {
            // Like the rate's dash, it takes the non-zero blue colour.
            helper?.setText(R.id.tvTelvaTroDetailItemMgRebate, "-")
            helper?.setTextColor(R.id.tvTelvaTroDetailItemMgRebate, Color.rgb(53, 17, 222))
        }
    }

}
