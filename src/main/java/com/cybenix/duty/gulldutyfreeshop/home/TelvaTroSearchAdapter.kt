/*
 * Shows search results as one flat multi-type list. Header rows of types 1 to 4 label the general
 * (SG) and cash (MG) sections, and type-0 rows show a brand. Which rebate a brand row shows
 * depends only on its adapter position compared with dataCount, which the caller must set before
 * binding. dataCountMg is never read here. Tapping a brand row opens BrandDetailActivity.
 */
package com.cybenix.duty.gulldutyfreeshop.home

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybenix.duty.gulldutyfreeshop.R

class TelvaTroSearchAdapter(context: Context, data: ArrayList<SearchBean.DataBean.ShopBean>?) : BaseMultiItemQuickAdapter<SearchBean.DataBean.ShopBean, BaseViewHolder>(data) {

    var context = context
    /**
     * Defaults to 0, so until it is set, every brand row after position 0 shows mg_rebate.
     */
    var dataCount = 0
    var dataCountMg = 0

    // 1、2 为搜索列表表头，3、4 为搜索结果表头，0 为品牌内容项
    init {
        addItemType(1, R.layout.layout_item_search_list_title)
        addItemType(2, R.layout.layout_item_search_list_title)
        addItemType(3, R.layout.layout_item_search_result_list_title)
        // Types 1 and 2 share one layout, and 3 and 4 share another. Only the label text set in
        // convert differs.
        addItemType(4, R.layout.layout_item_search_result_list_title)
        addItemType(0, R.layout.item_duty_free_search_adapter)
    }

    override fun convert(helper: BaseViewHolder?, item: SearchBean.DataBean.ShopBean?) {

        // 头一个是要有一个表头，表头进行了区分判断，之后都是加载内容
        when(helper?.itemViewType) {

            1 -> helper?.setText(R.id.tvTelvaTroSearchItem,"一般返点(SG)")
            2 -> helper?.setText(R.id.tvTelvaTroSearchItem,"现金返点(MG)")
            3 -> helper?.setText(R.id.tvTelvaTroSearchResultItem,"一般返点(SG)")
            4 -> helper?.setText(R.id.tvTelvaTroSearchResultItem,"现金返点(MG)")

            else -> {
                helper?.setText(R.id.tvTelvaTroSearchItemName, item?.brand_title)
                // Position 0 is the SG header, hence the +1. With dataCount = 3, SG brands sit at
                // 1 to 3 and show rebate, and every brand row from position 4 on shows mg_rebate.
                val itemPosition = helper?.adapterPosition ?: throw NullPointerException()
                // 位置小于 dataCount + 1 的项显示一般返点，其余显示现金返点
                if (itemPosition < dataCount+1) {

                    if (!TextUtils.isEmpty(item?.rebate) && "-" != item?.rebate) {
                        helper?.setText(R.id.tvTelvaTroSearchItemRate, item?.rebate + "%")
                    } else {
                        helper?.setText(R.id.tvTelvaTroSearchItemRate, "-")
                    }
                } else {
                    if (!TextUtils.isEmpty(item?.mg_rebate) && "-" != item?.mg_rebate) {
                        helper?.setText(R.id.tvTelvaTroSearchItemRate, item?.mg_rebate + "%")
                    } else {
                        helper?.setText(R.id.tvTelvaTroSearchItemRate, "-")
                    }
                }

                val rl = helper!!.getView<LinearLayout>(R.id.llTelvaTroSearchItemRoot)

                // The listener is replaced on every bind and captures this bind's item, so a
                // recycled view opens the brand it currently shows.
                rl.setOnClickListener {

                    val intent = Intent(context, BrandDetailActivity::class.java)
                    intent.putExtra("brand_id", item?.brand_id)
                    intent.putExtra("brand_title", item?.brand_title)
                    context.startActivity(intent)
                }
            }
        }

    }
}
