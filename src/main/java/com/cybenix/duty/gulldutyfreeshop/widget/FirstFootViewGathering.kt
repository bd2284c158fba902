/*
 * Footer view whose three rows report taps as indices: the WX row gives 0, Bank gives 1 and Pay
 * gives 2. The layout is inflated into this frame in init, so the rows exist before their
 * listeners are attached and before setViewVisibility looks them up. Callers set
 * onItemClickListener to receive taps and call setViewVisibility to choose which rows appear.
 */
package com.cybenix.duty.gulldutyfreeshop.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.cybenix.duty.gulldutyfreeshop.R

class FirstFootViewGathering(context: Context) : FrameLayout(context) {
    /**
     * Taps on rows do nothing until this is set.
     */
    var onItemClickListener: OnItemClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.first_foot_gathering, this)

        findViewById<RelativeLayout>(R.id.rlFirstFootGatheringWX).setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.onClick(0)
            }
        }
        findViewById<RelativeLayout>(R.id.rlFirstFootGatheringBank).setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.onClick(1)
            }
        }
        findViewById<RelativeLayout>(R.id.rlFirstFootGatheringPay).setOnClickListener {
            // The safe call on its own already skips the call when no listener is set, so this row
            // acts the same as the two above.
            onItemClickListener?.onClick(2)
        }
    }

    /**
     * The argument order is bank, WX, pay, which differs from the index order in the click
     * handlers, so check which flag matches which row. A false flag sets GONE, so the row also
     * gives up its space.
     */
    fun setViewVisibility(isShowBank: Boolean, isShowWx: Boolean, isShowPay: Boolean) {
        findViewById<RelativeLayout>(R.id.rlFirstFootGatheringBank).visibility = if (isShowBank) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.rlFirstFootGatheringWX).visibility = if (isShowWx) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.rlFirstFootGatheringPay).visibility = if (isShowPay) View.VISIBLE else View.GONE
    }

    interface OnItemClickListener {
        fun onClick(index: Int)
    }
}
