/*
 * Runs one screen that serves phone-code login, account/password login, WeChat login, forgotten
 * password and the phone-number change steps, chosen by the ViewType passed in the intent.
 * onCreate reads that mode, builds the country-code picker, hides views the mode does not use, and
 * then wires the clicks. A picker choice writes the dial code and phone regex into whichever form
 * loginType currently shows. Requests go to LoginPresenter and MinePresenter, and their results
 * come back as EventBus TourEventEntity events, most of them filtered by this class's simple name.
 */
package com.cybenix.duty.gulldutyfreeshop.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.widget.SerializableHashMap
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.extension.isConnected
import com.cybenix.duty.gulldutyfreeshop.launcher.LauncherPresenter
import com.cybenix.duty.gulldutyfreeshop.launcher.NationFlags
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager
import com.cybenix.duty.gulldutyfreeshop.mine.MinePresenter
import java.io.Serializable
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity() {

    /**
     * Built in initView before initEvent wires the clicks that call show(), so the lateinit is
     * always set by the time it is used.
     */
    private lateinit var pvOptions: OptionsPickerView<String>
    /**
     * Chooses both which form is visible and which form a picker choice updates. Only
     * changeLoginType changes it.
     */
    var loginType = 0 //0手机号登陆，1是密码登陆
    private var options1Items = ArrayList<String>()
    /**
     * Stays LOGIN when the intent carries no "viewType" extra.
     */
    var viewType = ViewType.LOGIN
    /**
     * Checks the phone-code form. The default needs a 1 followed by exactly ten digits, so an
     * eleven-digit number starting with 1 passes. A picker choice replaces it with the nation's
     * mobile_regexp.
     */
    var verifyCodeMatchString = "^1\\d{10}$"
    /**
     * Despite its name, accountLogin checks the account number against this regex, not the
     * password.
     */
    var pwdMatchString = "^1\\d{10}$"
    /**
     * Holds the WeChat user data from onComplete so the needToSignPhoneNum event can forward it.
     * It is null until an authorization succeeds.
     */
    var wxInfo: HashMap<String, Any>? = null
    lateinit var loginPresenter: LoginPresenter
    lateinit var minePresenter: MinePresenter

    /**
     * Serializable so a value can travel as the "viewType" or "inputVerificationViewType" intent
     * extra.
     */
    enum class ViewType : Serializable {

        LOGIN,
        LOGIN_WX,
        /**
         * 修改手机号
         */
        CHANGE_PHONE_NUM,

        /**
         * 设置手机号
         */
        SET_PHONE_NUM,

        /**
         * 注册
         */
        SIGN,

        /**
         * 忘记密码
         */
        FORGET_PWD
    }

    /**
     * 初始化Activity
     *
     * @param savedInstanceState 参数
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // initData must run first because initView branches on viewType. initEvent runs last, once
        // pvOptions exists.
        initData()
        initView()
        initEvent()
    }

    private fun initData() {
        // Any Serializable stored under "viewType" is cast to ViewType.
        val serializable = intent.getSerializableExtra("viewType")
        if (serializable != null) {
            viewType = serializable as ViewType
        }
    }

    /**
     * 初始化布局
     */
    private fun initView() {
        // Registration comes before the LauncherPresenter request below so that the
        // postNationFlags reply can be received.
        EventBus.getDefault().register(this)
        // Both presenters get this class so the events they post carry a className that onEvent
        // can match.
        loginPresenter = LoginPresenter(LoginActivity::class)
        minePresenter = MinePresenter(LoginActivity::class)

        pvOptions = OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1, options2, options3, v ->
            val nation = AppManager.nationFlagsList[options1]
            // The phone-code form also shows the country name. The password form only updates its
            // code label and its regex.
            if (loginType == 0) {
                tvLoginCountry.text = nation.nation_name
                tvLoginAreaNum.text = "+" + nation.number
                verifyCodeMatchString = nation.mobile_regexp
            } else if (loginType == 1) {
                tvLoginAccountAreaNum.text = "+" + nation.number
                pwdMatchString = nation.mobile_regexp
            }
        }).setTitleText("请选择").setContentTextSize(20).setDividerColor(Color.LTGRAY)
                .setSelectOptions(0).setBgColor(resources.getColor(R.color.themeDivider)).setTitleBgColor(resources.getColor(R.color.themeDivider))
                .setTitleColor(Color.BLACK).setCancelColor(Color.BLACK).setSubmitColor(Color.BLACK).setTextColorCenter(Color.BLACK)
                .isRestoreItem(true).isCenterLabel(false).setBackgroundId(0x00000000)
                .setOptionsSelectChangeListener { options1, options2, options3 ->
                }.build()
        // When the list is already loaded, the picker is filled now. Otherwise a request is sent,
        // and the postNationFlags event fills the picker later.
        if (AppManager.nationFlagsList.isNotEmpty()) {
            pvOptions.setPicker(AppManager.getStringByNationFlags(AppManager.nationFlagsList))
        } else {
            val lp = LauncherPresenter(LoginActivity::class)
            lp.getNationFlags()
        }

        // LOGIN, LOGIN_WX and SIGN keep the layout unchanged.
        when (viewType) {
            ViewType.FORGET_PWD -> {
                tvLogin11.text = "手机验证"
                tvLoginChangePhoneNumHint.visibility = View.VISIBLE
                tvLoginChangePhoneNumHint.text = "请填写手机号，发送验证码验证身份"
                rlLogin40.visibility = View.GONE
                rlLoginOtherLogin.visibility = View.GONE
                tvLoginSign.visibility = View.GONE
            }
            ViewType.CHANGE_PHONE_NUM -> {
                tvLogin11.text = "输入原手机号"
                tvLoginTitle.text = "修改手机号1/4"
                tvLoginChangePhoneNumHint.visibility = View.VISIBLE
                rlLogin40.visibility = View.GONE
                rlLoginOtherLogin.visibility = View.GONE
                tvLoginSign.visibility = View.GONE
                tvLoginNext.text = "下一步，设置新手机号"
            }
            ViewType.SET_PHONE_NUM -> {
                tvLoginTitle.text = "修改手机号3/4"
                rlLogin40.visibility = View.GONE
                rlLoginOtherLogin.visibility = View.GONE
                tvLoginSign.visibility = View.GONE
                tvLoginNext.text = "立即验证"
            }
            else -> {}
        }

    }

    /**
     * 初始化事件
     */
    private fun initEvent() {
        imgLoginClose.setOnClickListener { finish() }
        tvLoginChangeLoginType.setOnClickListener { changeLoginType() }
        tvLoginNext.setOnClickListener { postVerification() }
        // The network check sits here; postVerification runs its own check before sending the
        // request.
        tvLoginAccountLogin.setOnClickListener { if (isConnected()) accountLogin() }
        tvLoginSign.setOnClickListener { startActivity(Intent(this, SignActivity::class.java)) }
        // Both code labels open the same picker. Where the choice lands depends on loginType at
        // that moment, not on which label was tapped.
        tvLoginCountry.setOnClickListener {
            if (AppManager.nationFlagsList.isNotEmpty()) {
                pvOptions.show()
            } else ToastUtils.showShort("未获取国家区号，请稍后重试")
        }
        tvLoginAccountAreaNum.setOnClickListener {
            if (AppManager.nationFlagsList.isNotEmpty()) {
                pvOptions.show()
            } else ToastUtils.showShort("未获取国家区号，请稍后重试")
        }
        cbLoginPwdShowSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                // Unchecked masks the password. Checked shows it as plain text.
                edtLoginAccountPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                edtLoginAccountPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
        }
        rlLoginOtherLogin.setOnClickListener { getWXInfo() }
        tvLoginFindPwd.setOnClickListener {
            val intent = Intent()
            // Opens a new instance of this activity in FORGET_PWD mode on top of the current one.
            intent.setClass(this, LoginActivity::class.java)
            intent.putExtra("viewType", ViewType.FORGET_PWD)
            startActivity(intent)
        }
    }

    private fun getWXInfo() {
        val platform = ShareSDK.getPlatform(Wechat.NAME)
        // Any stored authorization is removed first, so every tap asks the user to authorize
        // again.
        if (platform.isAuthValid) {
            platform.removeAccount(true)
        }
        platform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
                //微信授权成功
                Log.d("tag_ypf_loginWX", "微信授权成功，获取了微信用户信息")
                if (data != null) {
                    wxInfo = data
                    // The unionid, not an openid field, is what loginByWx receives. The outcome
                    // comes back as loginSuccessful or needToSignPhoneNum.
                    val openid = data["unionid"] as String
                    loginPresenter.loginByWx(openid)
                }
            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                //微信授权失败
                Log.d("tag_ypf_loginWX", "微信登录失败")
                ToastUtils.showShort("登录失败")
            }

            override fun onCancel(platform: Platform?, i: Int) {
                //微信授权取消
                Log.d("tag_ypf_loginWX", "微信登录取消")
                ToastUtils.showShort("取消登录")
            }
        }
        //授权并获取用户信息
        platform.showUser(null)
    }

    private fun accountLogin() {
        // Dropping the plus turns a label such as "+86" into "86".
        val nationFlags = tvLoginAccountAreaNum.text.toString().replace("+", "")
        val account = edtLoginAccountPhoneNum.text.toString()
        val password = edtLoginAccountPwd.text.toString()
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请填写必要的信息")
            return
        }
        if (!RegexUtils.isMatch(pwdMatchString, account)) {
            ToastUtils.showShort("请填写正确的手机号格式")
            return
        }
        // The verification code is passed as null because this is password login.
        loginPresenter.login(nationFlags, account, null, password)
    }

    /**
     * 处理事件的函数
     *
     * @param eventEntity 事件Bean类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(eventEntity: TourEventEntity<*>) {
        super.onEvent(eventEntity)
        // Tags in this first block, except LoginWXSuccessful, act only when className matches this
        // class, so replies meant for other screens are ignored.
        when (eventEntity.tag) {
            "postNationFlags" -> {
                if (eventEntity.className == LoginActivity::class.simpleName) {
                    // The picker is refilled from the event's list, while the selection listener
                    // still reads AppManager.nationFlagsList.
                    pvOptions.setPicker(AppManager.getStringByNationFlags(eventEntity.data as List<NationFlags>))
                }
            }
            "loginSuccessful" -> {
                if (eventEntity.className == LoginActivity::class.simpleName) {
                    finish()
                }
            }
            "needToSignPhoneNum" -> {
                if (eventEntity.className == LoginActivity::class.simpleName) {
                    // wxInfo is wrapped in a SerializableHashMap to pass it through the intent.
                    // This screen then closes, leaving LoginWXActivity to collect the phone
                    // number.
                    val serializableHashMap = SerializableHashMap()
                    serializableHashMap.hashMap = wxInfo
                    val intent = Intent()
                    intent.putExtra("wxInfo", serializableHashMap)
                    intent.setClass(this, LoginWXActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
            //微信登录成功后调用
            "LoginWXSuccessful" -> {
                // This branch does not check className, so it acts on any LoginWXSuccessful event.
                minePresenter.getMemberInfo(true)
            }
        }
        // sign_successful closes this screen whichever class posted it.
        when (eventEntity.tag) {
            "sign_successful" -> {
                finish()
            }
            "verifyCodeError" -> {
                if (eventEntity.className == LoginActivity::class.simpleName) {
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    private fun postVerification() {
        if (edtLoginPhoneNum.text.isNullOrEmpty()) {
            ToastUtils.showShort("请输入手机号")
            return
        }
        // Validates with the regex from the last phone-form picker choice, or with the default if
        // no choice was made.
        if (!RegexUtils.isMatch(verifyCodeMatchString, edtLoginPhoneNum.text)) {
            ToastUtils.showShort("请输入正确的手机号格式")
            return
        }
        val nationFlags = tvLoginAreaNum.text.toString().replace("+", "")
        val phoneNum = edtLoginPhoneNum.text.toString()
        // When changing the number, both the number and the dial code must equal the stored
        // user's. If userBean is null, neither comparison can match, so the error toast shows.
        if (viewType == ViewType.CHANGE_PHONE_NUM) {
            if (phoneNum != AppManager.userBean?.mobile || nationFlags != AppManager.userBean?.nation_flag) {
                ToastUtils.showShort("请输入正确的原手机号")
                return
            }
        }
        if (isConnected()) {
            // The code request is only fired, not awaited. The screen moves straight to code entry
            // and passes viewType so the next screen continues the same flow.
            loginPresenter.getVerificationCode(nationFlags, phoneNum)
            val intent = Intent(this, InputVerificationActivity::class.java)
            intent.putExtra("nationFlags", nationFlags)
            intent.putExtra("phoneNum", phoneNum)
            intent.putExtra("inputVerificationViewType", viewType)
            startActivity(intent)
            finish()
        }

    }

    private fun changeLoginType() {
        // Flips between 0 and 1, swapping which form root is visible and updating the toggle label
        // to name the other mode.
        when (loginType) {
            0 -> {
                tvLoginChangeLoginType.text = "手机号登录"
                rlLoginPhoneLoginRoot.visibility = View.GONE
                rlLoginAccountLoginRoot.visibility = View.VISIBLE
                loginType = 1
            }
            1 -> {
                tvLoginChangeLoginType.text = "账号密码登录"
                rlLoginPhoneLoginRoot.visibility = View.VISIBLE
                rlLoginAccountLoginRoot.visibility = View.GONE
                loginType = 0
            }
        }
    }

}
