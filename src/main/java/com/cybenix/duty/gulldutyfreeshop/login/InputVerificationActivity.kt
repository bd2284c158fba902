/*
 * Screen where the user types a verification code for a dial code and phone number passed in the
 * launching Intent. initData reads the view type, an optional wx map and the two strings, then
 * starts a 60-second resend countdown driven by a main-looper Handler. A completed code goes to
 * LoginPresenter, either as login or as verifyPostCode depending on the view type. Results arrive
 * as EventBus TourEventEntity tags in onEvent, which opens SettingPwdActivity or LoginActivity,
 * calls MinePresenter, or finishes. initData registers with EventBus and must run before initView,
 * whose title depends on viewType, while onDestroy unregisters and clears pending ticks.
 */
package com.cybenix.duty.gulldutyfreeshop.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.baseutils.widget.SerializableHashMap
import com.cybenix.duty.baseutils.widget.TitleBar
import com.cybenix.duty.baseutils.widget.VerificationCodeInput
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.mine.MinePresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InputVerificationActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra keys for the view type, dial code and phone number; initData requires the
         * last two to be present.
         */
        const val INPUT_VERIFICATION_VIEW_TYPE = "inputVerificationViewType"
        const val NATION_FLAGS = "nationFlags"
        const val PHONE_NUM = "phoneNum"
    }

    /**
     * Defaults to LOGIN until initData reads the Intent, and it selects both the title and which
     * presenter call verifyCodeLogin makes.
     */
    private var viewType = LoginActivity.ViewType.LOGIN

    /**
     * Set only when the Intent carries a SerializableHashMap under "wxInfo"; loginByWXAndPhoneNum
     * reads unionid, nickname and headimgurl from it.
     */
    var wxInfo: HashMap<String, Any>? = null

    /**
     * startCountdown resets this to 60 before the first tick is handled.
     */
    private var timeCount = 15
    /**
     * Shown with a "+" prefixed, and stripped of any "+" again before verification.
     */
    private var nationFlag = ""
    private var phoneNum = ""
    /**
     * Each 0x100000 message decrements timeCount and reschedules itself one second later while the
     * value stays positive, so starting from 60 the label shows 59 down to 1, and on the 60th
     * tick, when the value reaches 0, the counter is hidden and the resend button is shown.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0x100000 -> {
                    timeCount -= 1
                    if (timeCount > 0) {
                        findViewById<TextView>(R.id.tvInputVerCount).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvInputVerRePost).visibility = View.GONE
                        findViewById<TextView>(R.id.tvInputVerCount).text = "${timeCount}秒后重发"
                        sendEmptyMessageDelayed(0x100000, 1000)
                    } else {
                        findViewById<TextView>(R.id.tvInputVerCount).visibility = View.GONE
                        findViewById<TextView>(R.id.tvInputVerRePost).visibility = View.VISIBLE
                    }
                }
                else -> {}
            }
        }
    }
    /**
     * Both are lateinit and assigned in initData, so listeners and onEvent must not run before
     * onCreate has called it.
     */
    private lateinit var loginPresenter: LoginPresenter
    private lateinit var minePresenter: MinePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_verification)
        initData()
        initView()
        initEvent()
    }

    /**
     * Changes the title only for the two phone-change steps; every other view type keeps the
     * layout's title.
     */
    private fun initView() {
        when (viewType) {
            LoginActivity.ViewType.CHANGE_PHONE_NUM -> {
                findViewById<TitleBar>(R.id.tbInputVer).setTitle("修改手机号2/4")
            }
            LoginActivity.ViewType.SET_PHONE_NUM -> {
                findViewById<TitleBar>(R.id.tbInputVer).setTitle("修改手机号4/4")
            }
            else -> {
            }
        }
    }

    /**
     * Registers with EventBus first so that presenter results posted later reach onEvent; the !!
     * on both string extras throws NullPointerException if a caller omits NATION_FLAGS or
     * PHONE_NUM.
     */
    private fun initData() {
        EventBus.getDefault().register(this)
        viewType =
            if (intent.getSerializableExtra(INPUT_VERIFICATION_VIEW_TYPE) == null) LoginActivity.ViewType.LOGIN
            else intent.getSerializableExtra(INPUT_VERIFICATION_VIEW_TYPE) as LoginActivity.ViewType
        // The type check guards the cast, so any other value stored under that key leaves wxInfo
        // null.
        if (intent.getSerializableExtra("wxInfo") != null && intent.getSerializableExtra("wxInfo") is SerializableHashMap) {
            wxInfo = (intent.getSerializableExtra("wxInfo") as SerializableHashMap).hashMap
        }

        loginPresenter = LoginPresenter(this.javaClass.kotlin)
        minePresenter = MinePresenter(this.javaClass.kotlin)
        nationFlag = intent.getStringExtra(NATION_FLAGS)!!
        phoneNum = intent.getStringExtra(PHONE_NUM)!!
        findViewById<TextView>(R.id.tvInputVerAreaNum).text = "+$nationFlag"
        findViewById<TextView>(R.id.tvInputVerPhoneNum).text = phoneNum
        // Runs after the views are bound, so the countdown is already running when the screen
        // first appears.
        startCountdown()
    }

    private fun initEvent() {
        findViewById<TitleBar>(R.id.tbInputVer).setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                finish()
            }
        })
        // Fires once the VerificationCodeInput reports a complete code, which is then submitted
        // through verifyCodeLogin.
        findViewById<VerificationCodeInput>(R.id.vcInputVer).setOnCompleteListener(object : VerificationCodeInput.Listener {
            override fun onComplete(content: String) {
                findViewById<VerificationCodeInput>(R.id.vcInputVer).isEnabled = true
                verifyCodeLogin(content)
            }
        })
        findViewById<TextView>(R.id.tvInputVerRePost).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                //重新发送验证码
                val countryCode = findViewById<TextView>(R.id.tvInputVerAreaNum).text.toString().replace("+", "")
                val phoneNum = findViewById<TextView>(R.id.tvInputVerPhoneNum).text.toString()
                // The countdown restarts only when NetworkUtils reports a connection; otherwise a
                // toast appears and the resend button stays visible.
                if (NetworkUtils.isConnected()) {
                    startCountdown()
                    loginPresenter.getVerificationCode(countryCode, phoneNum)
                } else {
                    ToastUtils.showShort(resources.getString(R.string.net_work_error))
                }
            }

        })
    }

    /**
     * Clearing queued messages first means repeated calls never run two countdowns at once; the
     * label is shown at 60 immediately rather than waiting for the first tick.
     */
    private fun startCountdown() {
        handler.removeCallbacksAndMessages(null)
        timeCount = 60
        findViewById<TextView>(R.id.tvInputVerCount).text = "${timeCount}秒后重发"
        findViewById<TextView>(R.id.tvInputVerCount).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvInputVerRePost).visibility = View.GONE
        handler.sendEmptyMessageDelayed(0x100000, 1000)
    }

    /**
     * Returns silently if the dial code, number or code is empty; LOGIN logs in directly with a
     * null last argument, and every other view type goes through verifyPostCode with viewType
     * passed along.
     */
    private fun verifyCodeLogin(code: String) {
        nationFlag = nationFlag.replace("+", "")
        if (nationFlag.isEmpty()) {
            return
        }
        if (phoneNum.isEmpty()) {
            return
        }
        if (code.isEmpty()) {
            return
        }
        if (viewType == LoginActivity.ViewType.LOGIN) {
            loginPresenter.login(nationFlag, phoneNum, code, null)
        } else {
            loginPresenter.verifyPostCode(nationFlag, phoneNum, code, viewType)
        }
    }

    /**
     * Unregistering and dropping queued ticks stop EventBus and the handler from touching this
     * activity's views after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs on the main thread after the base class handling, and the tag picks the next step; tags
     * not matched here cause no action in this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(eventEntity: TourEventEntity<*>) {
        super.onEvent(eventEntity)
        // Signup path: passes the dial code and number to SettingPwdActivity in SIGN mode and
        // closes this screen.
        if (eventEntity.tag == "signVerifyCodeSuccessful") {
            val intent = Intent(this, SettingPwdActivity::class.java)
            intent.putExtra("nation_flag", nationFlag)
            intent.putExtra("mobile", phoneNum)
            intent.putExtra("viewType", LoginActivity.ViewType.SIGN)
            startActivity(intent)
            finish()
        } else if (eventEntity.tag == "loginSuccessful") {
            // Only LOGIN and LOGIN_WX close on loginSuccessful; other view types stay open.
            when (viewType) {
                LoginActivity.ViewType.LOGIN -> {
                    finish()
                }
                LoginActivity.ViewType.LOGIN_WX -> {
                    finish()
                }
                else -> {
                }
            }
        } else if (eventEntity.tag == "changePhoneNumVerifyCodeSuccessful") {
            // Phone-change step 2 opens LoginActivity in SET_PHONE_NUM mode and ignores this tag
            // for any other view type.
            if (viewType == LoginActivity.ViewType.CHANGE_PHONE_NUM) {
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("viewType", LoginActivity.ViewType.SET_PHONE_NUM)
                startActivity(intent)
                finish()
            }
        } else if (eventEntity.tag == "setPhoneNumVerifyCodeSuccessful") {
            // Final phone-change step saves nationFlag and phoneNum through MinePresenter, and the
            // postMemberInfoSuccessful tag then closes the screen.
            if (viewType == LoginActivity.ViewType.SET_PHONE_NUM) {
                minePresenter.postMemberInfo(nationFlag = nationFlag, mobile = phoneNum)
            }
        } else if (eventEntity.tag == "loginWXVerifyCodeSuccessful") {
            loginByWXAndPhoneNum()
        }else if (eventEntity.tag== "userHasNotPwd"){
            // The userHasNotPwd tag sends the same dial code and number to SettingPwdActivity in
            // LOGIN mode.
            val intent = Intent(this, SettingPwdActivity::class.java)
            intent.putExtra("nation_flag", nationFlag)
            intent.putExtra("mobile", phoneNum)
            intent.putExtra("viewType", LoginActivity.ViewType.LOGIN)
            startActivity(intent)
            finish()
        }else if (eventEntity.tag== "postMemberInfoSuccessful"){
            finish()
        }else if (eventEntity.tag == "forgetPwdVerifyCodeSuccessful"){
            // Forgotten-password path: opens SettingPwdActivity in FORGET_PWD mode with the
            // verified dial code and number.
            val intent = Intent(this, SettingPwdActivity::class.java)
            intent.putExtra("nation_flag", nationFlag)
            intent.putExtra("mobile", phoneNum)
            intent.putExtra("viewType", LoginActivity.ViewType.FORGET_PWD)
            startActivity(intent)
            finish()
        }
    }

    /**
     * When wxInfo is present, the as String casts throw if unionid, nickname or headimgurl is
     * missing or not a String; when it is absent, a toast is shown instead.
     */
    private fun loginByWXAndPhoneNum() {
        if (wxInfo != null) {
            val wxNum = wxInfo!!["unionid"] as String
            val wxUsername = wxInfo!!["nickname"] as String
            val wxIcon = wxInfo!!["headimgurl"] as String
            loginPresenter.loginByWxAndPhoneNum(wxNum, wxUsername, wxIcon, nationFlag, phoneNum)
        } else {
            ToastUtils.showShort("微信信息获取异常")
        }
    }
}
