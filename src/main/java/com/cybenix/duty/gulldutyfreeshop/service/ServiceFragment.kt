/*
 * Shows an online customer-service entry whose tap starts a chat. BaseFragment takes the layout
 * from getLayoutId and calls initView, which attaches the handler. On a tap, a setting id from
 * NativeLoad, an empty ChatParamsBody and a fixed title go to CustomService, with
 * ServiceChatActivity as the chat screen.
 */
package com.cybenix.duty.gulldutyfreeshop.service

import android.widget.TextView

import cn.xiaoneng.coreapi.ChatParamsBody

import com.telvatro.xiaoneng.CustomService
import com.telvatro.xiaoneng.NativeLoad
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseFragment

/**
 * These are private to this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * @description 在线客服
 */
class ServiceFragment : BaseFragment() {
    override fun initView() {
        initEvent()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_service
    }


    private fun initEvent() {
        // view!! throws if the fragment has no view yet, so this must run only once the layout
        // from getLayoutId has been inflated.
        view!!.findViewById<TextView>(R.id.tvServiceOnline).setOnClickListener {
            val params = ChatParamsBody()
            val settingId = NativeLoad.getInstance().loadSettingId()
            CustomService.getInstance().startChat(context,
                    settingId,
                    "在线客服",
                    params,
                    ServiceChatActivity::class.java)
        }
    }
}
