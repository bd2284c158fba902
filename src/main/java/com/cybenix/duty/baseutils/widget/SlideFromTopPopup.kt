/*
 * Shows a popup that slides down from the top with a divider-separated list of strings and reports
 * the string the user taps. The init block binds the RecyclerView from the popup layout to an
 * InnerPopupAdapter that shares the same itemList instance, so notifyAdapter edits that list in
 * place and refreshes it. A tap moves the red highlight and passes the tapped string to the
 * listener.
 */
package com.cybenix.duty.baseutils.widget

import android.content.Context
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import com.blankj.utilcode.util.SizeUtils
import com.cybenix.duty.baseutils.R

import razerdp.basepopup.BasePopupWindow

class SlideFromTopPopup(context: Context, var itemList: ArrayList<String>) : BasePopupWindow(context) {

    private var onPopItemClickListener: OnPopItemClickListener? = null
    fun setOnPopItemClickListener(listener: OnPopItemClickListener) { onPopItemClickListener = listener }
    var adapter: InnerPopupAdapter? = null

    init {
        setBackPressEnable(false)
        setAllowDismissWhenTouchOutside(true)
        setAlignBackground(true)
        val rcvFromTopPopup: RecyclerView = findViewById(R.id.rcvFromTopPopup)
        rcvFromTopPopup.layoutManager = LinearLayoutManager(context)
        rcvFromTopPopup.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        adapter = InnerPopupAdapter(context, R.layout.item_popup_list, itemList)
        adapter?.bindToRecyclerView(rcvFromTopPopup)
        adapter?.setOnItemChildClickListener { adapter, view, i ->
            if (onPopItemClickListener != null) {
                this.adapter?.selectPos = i
                this.adapter?.notifyDataSetChanged()
                // i is the adapter position, so tapping the third row passes itemList[2].
                onPopItemClickListener?.onItemClickListener(this.itemList[i])
            }
        }
    }

    interface OnPopItemClickListener {

        fun onItemClickListener(position: String)
    }

    fun notifyAdapter(itemList: ArrayList<String>) {
        // This does nothing if the adapter is null. Because the shared list is cleared before it
        // is refilled, passing this.itemList itself leaves the list empty, and selectPos is not
        // reset.
        adapter?.let {
            this.itemList.clear()
            this.itemList.addAll(itemList)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onCreateShowAnimation(): Animation {
        // The popup starts 350 dp above its resting spot and slides down over 450 ms; the dismiss
        // animation reverses this.
        val endAnimation = TranslateAnimation(0f, 0f, -SizeUtils.dp2px(350f).toFloat(), 0f)
        endAnimation.duration = 450
        return endAnimation
    }

    override fun onCreateDismissAnimation(): Animation {
        val endAnimation = TranslateAnimation(0f, 0f, 0f, -SizeUtils.dp2px(350f).toFloat())
        endAnimation.duration = 450
        return endAnimation
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_select_from_top)
    }
}
