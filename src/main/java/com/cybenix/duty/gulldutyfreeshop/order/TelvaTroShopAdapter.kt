/*
 * Binds shop entries to square cells, each showing a logo loaded through Glide, a title, and a
 * check box tied to the entry's isSelect flag. The cell size is computed once in the constructor
 * from the screen width and density, and every bind reuses it.
 */
package com.cybenix.duty.gulldutyfreeshop.order

import android.content.Context
import android.view.Gravity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybenix.duty.gulldutyfreeshop.R

class TelvaTroShopAdapter(var context: Context?, layoutId: Int, dataList: ArrayList<TelvaTroShopBean>) :
    BaseQuickAdapter<TelvaTroShopBean, BaseViewHolder>(layoutId, dataList) {

    var itemWidth: Float = 150F

    init {
        val scale = ScreenUtils.getScreenDensity()
        // Example: a screen 1080 px wide at density 3 gives (1080 - 132) / 4 = 237 px per cell.
        itemWidth = (ScreenUtils.getScreenWidth() - 44 * scale) / 4
    }

    override fun convert(helper: BaseViewHolder?, item: TelvaTroShopBean?) {
        val itemRoot = helper?.getView<RelativeLayout>(R.id.rlTelvaTroShopItemRoot)
        val param = itemRoot?.layoutParams
        // Width and height both take itemWidth, so every cell is square.
        param?.width = itemWidth.toInt()
        param?.height = itemWidth.toInt()

        itemRoot?.gravity = Gravity.CENTER

        val logoImg = helper?.getView<ImageView>(R.id.imgTelvaTroShopItemLogo)
        val context = this.context
        // With a null context no logo is loaded, and the image view keeps whatever it last showed.
        if (context != null) {
            Glide.with(context).load(item?.logo).into(logoImg!!)
        }

        helper?.setText(R.id.tvTelvaTroShopItemName, item?.title)

        val stateImg = helper?.getView<CheckBox>(R.id.cbTelvaTroShopItemState)
        // The listener is replaced on every bind, so a recycled row writes checks only to the item
        // now bound; the box then shows that item's isSelect.
        stateImg?.setOnCheckedChangeListener {
                buttonView, isChecked ->
            item?.isSelect = isChecked
        }
        // Because the listener is already attached, this assignment fires it and writes the same
        // value back to the item, so nothing changes.
        stateImg?.isChecked = item?.isSelect == true

    }

}
