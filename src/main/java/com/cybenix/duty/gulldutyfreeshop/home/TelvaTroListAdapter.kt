/*
 * Binds each TelvaTro into a list row showing its title, rebate and mg_rebate. A rebate is shown
 * with "%" appended, or as "-" when it is null, empty or already "-". Unlike the detail adapter,
 * no colours are set.
 */
package com.cybenix.duty.gulldutyfreeshop.home

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybenix.duty.gulldutyfreeshop.R

class TelvaTroListAdapter(layoutId: Int, dataList: ArrayList<TelvaTro>) : BaseQuickAdapter<TelvaTro, BaseViewHolder>(layoutId, dataList) {


    override fun convert(helper: BaseViewHolder?, item: TelvaTro?) {
        helper?.setText(R.id.tvTelvaTroListItemName, item?.telvatro_title)
        val rebate = item?.rebate
        if (!TextUtils.isEmpty(rebate) && "-" != rebate) {
            helper?.setText(R.id.tvTelvaTroListItemRate, rebate + "%")
        } else {
            helper?.setText(R.id.tvTelvaTroListItemRate, "-")
        }

        val mg_rebate = item?.mg_rebate
        if (!TextUtils.isEmpty(mg_rebate) && "-" != mg_rebate) {
            helper?.setText(R.id.tvTelvaTroListItemMgRebate, mg_rebate + "%")
        } else {
            helper?.setText(R.id.tvTelvaTroListItemMgRebate, "-")
        }
        // This makes the row root a child-click target, so taps go to the OnItemChildClickListener
        // set on this adapter and are not handled here.
        helper?.addOnClickListener(R.id.rlTelvaTroListItemRoot)
    }




}
