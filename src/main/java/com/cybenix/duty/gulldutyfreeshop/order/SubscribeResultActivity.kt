/*
 * Shows the subscription result screen. Its only behaviour is that the title bar's back button
 * closes the activity.
 */
package com.cybenix.duty.gulldutyfreeshop.order

import android.os.Bundle
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.baseutils.widget.TitleBar
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity

class SubscribeResultActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subcribe_result)
        // Must run after setContentView, since findViewById looks up tbSubscribeResult in the
        // inflated layout.
        initEvent()
    }

    private fun initEvent() {
        findViewById<TitleBar>(R.id.tbSubscribeResult).setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                finish()
            }
        })
    }
}
