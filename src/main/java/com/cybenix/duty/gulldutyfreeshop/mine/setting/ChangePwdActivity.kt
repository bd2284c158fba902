/*
 * Changes the logged-in user's password. The three fields are first checked locally for length and
 * agreement, and then LoginPresenter.changePwd is called with the stored user's nation_flag and
 * mobile. The screen closes when a changePwdSuccessful event tagged with this class's simple name
 * arrives, so EventBus registration spans onCreate to onDestroy.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.setting

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.baseutils.widget.OnRightClickListener
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.extension.isConnected
import com.cybenix.duty.gulldutyfreeshop.login.LoginPresenter
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager
import kotlinx.android.synthetic.main.activity_change_pwd.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChangePwdActivity : BaseActivity() {
    lateinit var loginPresenter: LoginPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pwd)
        // initData sets loginPresenter before initEvent wires the button that uses it; reversing
        // the two calls risks an uninitialized lateinit access.
        initData()
        initView()
        initEvent()
    }

    private fun initEvent() {
        tbChangePwd.setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                finish()
            }

        })
        tbChangePwd.setOnRightClickListener(object : OnRightClickListener {
            override fun onClick() {
                changePwd()
            }

        })
    }

    private fun changePwd() {
        val oldPwd = edtChangePwdOldPwd.text.toString()
        val newPwd = edtChangePwdNewPwd.text.toString()
        val newPwdAgain = edtChangePwdNewPwdAgain.text.toString()
        // Every field must be 6 to 20 characters inclusive; for example, an old password of length
        // 5 or a new one of length 21 stops here, before the match check.
        if (oldPwd.length < 6 || oldPwd.length > 20 || newPwd.length < 6 ||
                newPwd.length > 20 || newPwdAgain.length < 6 || newPwdAgain.length > 20) {
            ToastUtils.showShort("请输入6-20位字符")
            return
        }
        if (newPwd != newPwdAgain) {
            ToastUtils.showShort("两次输入的密码不一致")
            return
        }
        if (isConnected()) {
            // If no user is stored, getUserBean()?. passes null for both nation_flag and mobile.
            loginPresenter.changePwd(AppManager.getUserBean()?.nation_flag,
                    AppManager.getUserBean()?.mobile, newPwd, newPwdAgain, oldPwd, 1)
        }
    }

    private fun initData() {
        EventBus.getDefault().register(this)
        loginPresenter = LoginPresenter(ChangePwdActivity::class)
    }

    /**
     * Other tags, or the same tag posted for another class, leave the screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(eventEntity: TourEventEntity<*>) {
        super.onEvent(eventEntity)
        if (eventEntity.tag == "changePwdSuccessful" &&
                eventEntity.className == ChangePwdActivity::class.simpleName) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initView() {

    }
}
