/*
 * Shows the result screen after a receipt is posted, with a toolbar back action that closes it and
 * an order link that opens MyOrderActivity.
 */
package com.cybenix.duty.gulldutyfreeshop.post

import android.content.Intent
import android.os.Bundle

import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.mine.order.MyOrderActivity

import kotlinx.android.synthetic.main.activity_post_receipt_result.*

class PostReceiptResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_receipt_result)

        // Must come after setContentView, because the synthetic view properties used in initEvent
        // look up views in the inflated layout.
        initEvent()
    }

    /**
     * 初始化
     */
    private fun initEvent() {
        tbPostReceiptResult.setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                finish()
            }
        })

        tvPostReceiptResultOrder.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, MyOrderActivity::class.java)
            // This screen is not finished here, so going back from the order list returns to it.
            startActivity(intent)
        }
    }

}
