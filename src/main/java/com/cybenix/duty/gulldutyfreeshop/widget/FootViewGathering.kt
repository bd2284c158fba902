/*
 * Footer view with three tappable rows and a hint text, reporting taps as indices: the WX row
 * gives 0, Bank gives 1 and Pay gives 2. init inflates the layout into this frame before it
 * attaches the row listeners. setViewVisibility shows or removes each row and keeps the hint in
 * step with them. Taps are dropped until onItemClickListener is set.
 */
package com.cybenix.duty.gulldutyfreeshop.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cybenix.duty.gulldutyfreeshop.R

class FootViewGathering(context: Context) : FrameLayout(context) {
    /**
     * Taps on rows do nothing until this is set.
     */
    var onItemClickListener: OnItemClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.foot_gathering, this)

        findViewById<RelativeLayout>(R.id.rlFootGatheringWX).setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.onClick(0)
            }
        }
        findViewById<RelativeLayout>(R.id.rlFootGatheringBank).setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.onClick(1)
            }
        }
        findViewById<RelativeLayout>(R.id.rlFootGatheringPay).setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.onClick(2)
            }
        }
    }

    /**
     * Parameters run bank, WX, pay, while the indices run WX 0, Bank 1, Pay 2. Hidden rows are set
     * GONE, so they take no space.
     */
    fun setViewVisibility(isShowBank: Boolean, isShowWx: Boolean, isShowPay: Boolean) {
        findViewById<RelativeLayout>(R.id.rlFootGatheringBank).visibility = if (isShowBank) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.rlFootGatheringWX).visibility = if (isShowWx) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.rlFootGatheringPay).visibility = if (isShowPay) View.VISIBLE else View.GONE

        // The hint stays whenever any row is visible. For example, (false, false, true) shows it,
        // and (false, false, false) removes it along with all three rows.
        if (isShowBank || isShowWx || isShowPay) {
            findViewById<TextView>(R.id.tvFootGatheringHint).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvFootGatheringHint).visibility = View.GONE
        }
    }

    interface OnItemClickListener {
        fun onClick(index: Int)
    }
}
