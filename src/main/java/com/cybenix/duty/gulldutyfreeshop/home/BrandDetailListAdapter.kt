/*
 * Binds each TelvaTro row to a name cell and a rebate cell, showing the rebate with a percent
 * sign, so "12" becomes "12%", while null, empty or "-" values show a plain "-".
 */
package com.cybenix.duty.gulldutyfreeshop.home

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybenix.duty.gulldutyfreeshop.R

class BrandDetailListAdapter(layoutId: Int, dataList: ArrayList<TelvaTro>)
    : BaseQuickAdapter<TelvaTro, BaseViewHolder>(layoutId, dataList) {
    override fun convert(helper: BaseViewHolder?, item: TelvaTro?) {

        helper?.setText(R.id.tvTelvaTroSearchItemName, item?.telvatro_title)

        val rebate = item?.rebate

        if (!TextUtils.isEmpty(rebate) && "-" != rebate) {
            helper?.setText(R.id.tvTelvaTroSearchItemRate, rebate + "%")
        } else {
            helper?.setText(R.id.tvTelvaTroSearchItemRate, "-")
        }
    }


}
