/*
 * Collects a new password twice and, depending on the view type passed in the intent, submits it
 * through LoginPresenter either as a registration or as a password change. onCreate registers with
 * EventBus before it reads the extras and wires up the views. onDestroy unregisters, so only live
 * instances receive events. initData must run before initView and login, because both branch on
 * viewType and login also sends nation_flag and mobile. The screen never reads the presenter's
 * result directly; it closes itself when a success or reset-error event tag arrives.
 */
package com.cybenix.duty.gulldutyfreeshop.login

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.extension.isConnected
import kotlinx.android.synthetic.main.activity_setting_pwd.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingPwdActivity : BaseActivity() {

    lateinit var loginPresenter: LoginPresenter
    /**
     * The caller must put both "mobile" and "nation_flag" in the intent, because initData assigns
     * them with no default.
     */
    lateinit var mobile: String
    lateinit var nation_flag: String

    companion object {
        const val VERIFY_CODE_LOGIN = 1
    }

    /**
     * Stays LOGIN when the intent has no "viewType" extra; initData only overrides it when the
     * extra is present.
     */
    var viewType: LoginActivity.ViewType = LoginActivity.ViewType.LOGIN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_pwd)
        EventBus.getDefault().register(this)
        initData()
        initView()
        initEvent()
    }

    private fun initData() {
        val serializableExtra = intent.getSerializableExtra("viewType")
        if (serializableExtra != null) {
            // Any non-null extra is cast straight to ViewType, so a serializable of another type
            // throws ClassCastException here.
            viewType = serializableExtra as LoginActivity.ViewType
        }
        nation_flag = intent.getStringExtra("nation_flag")
        mobile = intent.getStringExtra("mobile")
    }

    private fun initView() {
        loginPresenter = LoginPresenter(SettingPwdActivity::class)
        // Only these three view types relabel the submit button; any other value keeps the
        // layout's text.
        when {
            viewType == LoginActivity.ViewType.SIGN -> tvSettingPwdLogin.text = "完成注册"
            viewType == LoginActivity.ViewType.LOGIN -> tvSettingPwdLogin.text = "登录"
            viewType == LoginActivity.ViewType.FORGET_PWD -> tvSettingPwdLogin.text = "重置密码"
        }
    }
    private fun initEvent() {
        tbSettingPwd.setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                finish()
            }
        })
        // Checking the box shows the password as plain text, and unchecking masks it again; the
        // confirmation checkbox below does the same for its own field.
        cbSettingPwdInput.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                edtSettingPwdInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                edtSettingPwdInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
        }
        cbSettingPwdInputAgain.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                edtSettingPwdInputAgain.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                edtSettingPwdInputAgain.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
        }
        tvSettingPwdLogin.setOnClickListener {
            login()
        }
    }

    /**
     * The checks run in order and stop at the first failure with a toast: empty password, empty
     * confirmation, length, then equality. For example, "abc12" (5 characters) fails the length
     * check before equality is ever tested.
     */
    private fun login() {
        val pwd = edtSettingPwdInput.text.toString()
        val confirm_pwd = edtSettingPwdInputAgain.text.toString()
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort("请输入密码")
            return
        }
        if (TextUtils.isEmpty(confirm_pwd)) {
            ToastUtils.showShort("请输入确认密码")
            return
        }
        // Accepts 6 to 16 characters inclusive and checks only pwd; the confirmation passes if it
        // then equals pwd exactly.
        if (pwd.length > 16 || pwd.length < 6) {
            ToastUtils.showShort("请输入6-12位数字或英文")
            return
        }
        if (!pwd.equals(confirm_pwd)) {
            ToastUtils.showShort("两次输入的密码不一致")
            return
        }
        // When isConnected returns false, nothing is sent and this method shows no message.
        if (isConnected()) {
            when {
                // LOGIN and FORGET_PWD both call changePwd, with FORGET_PWD adding type = 2, while
                // SIGN calls sign with the same four values.
                viewType == LoginActivity.ViewType.LOGIN -> loginPresenter.changePwd(nation_flag, mobile, pwd, confirm_pwd)
                viewType == LoginActivity.ViewType.SIGN -> loginPresenter.sign(nation_flag, mobile, pwd, confirm_pwd)
                viewType == LoginActivity.ViewType.FORGET_PWD -> loginPresenter.changePwd(nation_flag, mobile, pwd, confirm_pwd, type = 2)
            }
        }


    }

    /**
     * Runs on the main thread because finish touches the UI, and the base class handles the event
     * first. All three tags close the screen, including the error tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(eventEntity: TourEventEntity<*>) {
        super.onEvent(eventEntity)
        when {
            eventEntity.tag.equals("loginSuccessful") -> {
                finish()
            }
            eventEntity.tag == "reSetPwdSuccessful" -> {
                finish()
            }
            eventEntity.tag == "reSetPwdError" -> {
                finish()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the register call in onCreate; without it EventBus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }

}
