/*
 * Binds each ImageBean to a grid cell. A tag-0 entry loads its file through Glide and shows a
 * close button; any other entry shows the add-photo drawable with the close button hidden. Taps on
 * the image, and on the close button of photo cells, reach the adapter's child-click listener.
 */
package com.cybenix.duty.gulldutyfreeshop.post

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybenix.duty.gulldutyfreeshop.R
import java.io.File

class PostImageListAdapter(var context:Context,layoutId:Int,dataList:List<ImageBean>) :BaseQuickAdapter<ImageBean,BaseViewHolder>(layoutId,dataList){
    override fun convert(helper: BaseViewHolder?, item: ImageBean?) {
        val ivPostReceiptItem=helper?.getView<ImageView>(R.id.imgPostReceiptItem)
        // A null item falls to the else branch and is drawn as the add tile.
        if (item!=null&&item.tag==0){
            val file = File(item.path)
            // A missing file ends binding here, before any click listener is attached for this
            // cell.
            if (!file.exists())return
            Glide.with(context).load(file).into(ivPostReceiptItem)
            helper?.setVisible(R.id.imgPostReceiptItemClose,true)
            helper?.addOnClickListener(R.id.imgPostReceiptItemClose)
        }else{
            ivPostReceiptItem?.setImageDrawable(context.resources.getDrawable(R.mipmap.add_post_receipt))
            helper?.setVisible(R.id.imgPostReceiptItemClose,false)
        }
        helper?.addOnClickListener(R.id.imgPostReceiptItem)
    }
}
