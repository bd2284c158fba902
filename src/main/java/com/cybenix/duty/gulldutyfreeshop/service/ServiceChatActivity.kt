/*
 * Hosts the customer service chat. It titles its TitleBar from the Ntalker title extra in the
 * starting intent and closes the screen when the bar's back control is tapped.
 */
package com.cybenix.duty.gulldutyfreeshop.service

import android.os.Bundle

import cn.xiaoneng.uiapi.Ntalker

import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.baseutils.widget.TitleBar
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity

/**
 * @description 客服会话界面，由小能客服的startChat打开，标题取自会话参数
 */
class ServiceChatActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_chat)
        val titleBar = findViewById<TitleBar>(R.id.tbServiceChat)
        titleBar.setTitle(intent.getStringExtra(Ntalker.EXTRA_TITLE))
        titleBar.setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                finish()
            }
        })
    }
}
