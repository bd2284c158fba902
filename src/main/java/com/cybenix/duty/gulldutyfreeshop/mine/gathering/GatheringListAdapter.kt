/*
 * Binds each payment account row in the gathering list by its PayBean subtype. Alipay, bank and
 * WeChat items each get their own background drawable and fill the same type, name and number
 * fields, plus a default badge. The row's bottom area and root are registered as child click
 * targets, so taps reach the activity's item-child click listener, which handles unbinding and
 * editing.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.gathering

import android.content.Context

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybenix.duty.gulldutyfreeshop.R

class GatheringListAdapter(var context: Context,layoutId:Int, dataList: ArrayList<PayBean>):BaseItemDraggableAdapter<PayBean, BaseViewHolder> (layoutId,dataList){
    /**
     * The type label is fixed text for Alipay and WeChat, but for bank cards it is the
     * bank_opening value, and bank rows show the starred card number.
     */
    override fun convert(helper: BaseViewHolder?, item: PayBean?) {
        when(item){
            is PayListBean.AlipayBean->{
                helper?.itemView?.background = context.resources.getDrawable(R.mipmap.gathering_pay_bg)
                helper?.setText(R.id.tvGatheringItemType,"支付宝账号")
                helper?.setText(R.id.tvGatheringItemName,item.name)
                helper?.setText(R.id.tvGatheringItemNum,item.alipay_no)
                // The default badge shows only when is_default is exactly 1; any other value hides
                // it.
                helper?.setVisible(R.id.tvGatheringItemDefault,item.is_default==1)
            }
            is PayListBean.BankBean->{
                helper?.itemView?.background = context.resources.getDrawable(R.mipmap.gathering_bank_bg)
                helper?.setText(R.id.tvGatheringItemType,item.bank_opening)
                helper?.setText(R.id.tvGatheringItemName,item.name)
                helper?.setText(R.id.tvGatheringItemNum,item.bank_card_number_star)
                helper?.setVisible(R.id.tvGatheringItemDefault,item.is_default==1)
            }
            is PayListBean.WechatBean->{
                helper?.itemView?.background = context.resources.getDrawable(R.mipmap.gathering_wx_bg)
                helper?.setText(R.id.tvGatheringItemType,"微信名称")
                helper?.setText(R.id.tvGatheringItemName,item.name)
                helper?.setText(R.id.tvGatheringItemNum,item.wechat_no)
                helper?.setVisible(R.id.tvGatheringItemDefault,item.is_default==1)
            }
        }
        // Both ids are registered for every row, including items that match none of the three
        // subtypes and so get no text or background.
        helper?.addOnClickListener(R.id.rlGatheringItemBottom)
        helper?.addOnClickListener(R.id.rlGatheringItemRoot)
    }
}
