/*
 * Collects a phone number after WeChat authorization and hands off to the verification-code
 * screen. onCreate runs initData, initView and initEvent in that order: initData registers for
 * EventBus and reads the WeChat profile map, initView shows the avatar and nickname and builds the
 * country-code picker, and initEvent wires the buttons. A picker selection rewrites the area code
 * and the phone pattern that postVerification checks. If the nation list is empty, it is requested
 * and arrives later through onEvent.
 */
package com.cybenix.duty.gulldutyfreeshop.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.baseutils.widget.SerializableHashMap
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.extension.isConnected
import com.cybenix.duty.gulldutyfreeshop.launcher.LauncherPresenter
import com.cybenix.duty.gulldutyfreeshop.launcher.NationFlags
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager

import kotlinx.android.synthetic.main.activity_login_wx.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description 描述：微信授权后，登录页输入手机号
 * @package 包名： com.cybenix.duty.gulldutyfreeshop.login
 * @file 文件名： LoginWXActivity
 */
class LoginWXActivity : BaseActivity() {

    /**
     * WeChat profile map; initView reads its "headimgurl" and "nickname" entries and
     * postVerification forwards it.
     */
    var wxInfo: HashMap<String, Any>? = null
    /**
     * Default pattern: a 1 followed by ten more digits, so "12345678901" passes and "1234567890"
     * fails. A picker selection replaces it with that nation's mobile_regexp.
     */
    var verifyCodeMatchString: String = "^1\\d{10}$"
    private lateinit var pvOptions: OptionsPickerView<String>
    private lateinit var loginPresenter: LoginPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_wx)
        // initData must come first because initView reads wxInfo, and EventBus must be registered
        // before initView may request the nation list whose reply comes through onEvent.
        initData()
        initView()
        initEvent()
    }

    private fun initEvent() {
        tbLoginWX.setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                finish()
            }
        })

        tvLoginWXNext.setOnClickListener {
            postVerification()
        }

        // Opens the picker only when the shared nation list is non-empty; otherwise a toast asks
        // to retry later.
        tvLoginWXCountry.setOnClickListener {
            if (!AppManager.nationFlagsList.isEmpty()) {
                pvOptions.show()
            } else {
                ToastUtils.showShort("未获取国家区号，请稍后重试")
            }
        }
    }

    private fun postVerification() {
        if (edtLoginWXPhoneNum.text.isNullOrEmpty()) {
            ToastUtils.showShort("请输入手机号")
            return
        } else if (!RegexUtils.isMatch(verifyCodeMatchString, edtLoginWXPhoneNum.text)) {
            ToastUtils.showShort("请输入正确的手机号格式")
            return
        }
        // When isConnected() is false nothing happens and the screen stays open.
        if (isConnected()) {
            // Strips the plus sign, so a displayed "+44" becomes "44" for both the code request
            // and the extras.
            val nationFlags: String = tvLoginWXAreaNum.text.toString().replace("+", "")
            val phoneNum: String = edtLoginWXPhoneNum.text.toString()
            loginPresenter.getVerificationCode(nationFlags, phoneNum)
            // Wrapped so the map travels as a Serializable extra, the same shape initData reads
            // back.
            val wxInfo = SerializableHashMap()
            wxInfo.hashMap = this.wxInfo
            val startInputVerificationIntent: Intent = Intent(this@LoginWXActivity, InputVerificationActivity::class.java)
            startInputVerificationIntent.putExtra("nationFlags", nationFlags)
            startInputVerificationIntent.putExtra("phoneNum", phoneNum)
            startInputVerificationIntent.putExtra("wxInfo", wxInfo)
            // Tells the next screen it was reached through the WeChat login flow.
            startInputVerificationIntent.putExtra("inputVerificationViewType", LoginActivity.ViewType.LOGIN_WX)
            startActivity(startInputVerificationIntent)
            finish()
        }
    }

    private fun initView() {
        if (wxInfo != null) {
            val headimgUrl: String = wxInfo!!["headimgurl"] as String
            Glide.with(this@LoginWXActivity).load(headimgUrl).into(imgLoginWXPhoto)
            val nickname: String = wxInfo!!["nickname"] as String
            tvLoginWXNickName.text = nickname
        }

        // options1 indexes AppManager.nationFlagsList, and that entry sets the country label, the
        // "+"-prefixed area code and the pattern used by postVerification.
        pvOptions = OptionsPickerBuilder(this@LoginWXActivity, OnOptionsSelectListener { options1, option2, options3, v ->
            val nationFlags: NationFlags = AppManager.nationFlagsList[options1]
            tvLoginWXCountry.text = nationFlags.nation_name
            tvLoginWXAreaNum.text = "+" + nationFlags.number
            verifyCodeMatchString = nationFlags.mobile_regexp
        })
                .setTitleText("请选择")
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0)//默认选中项
                .setBgColor(resources.getColor(R.color.themeDivider))
                .setTitleBgColor(resources.getColor(R.color.themeDivider))
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setBackgroundId(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener {
                    override fun onOptionsSelectChanged(options1: Int, option2: Int, options3: Int) {

                    }

                })
                .build()
        // The picker gets its items now from the cached list, or later in onEvent once
        // getNationFlags reports back.
        if (!AppManager.nationFlagsList.isEmpty()) {
            pvOptions.setPicker(AppManager.getStringByNationFlags(AppManager.nationFlagsList))
        } else {
            LauncherPresenter(LoginWXActivity::class).getNationFlags()
        }
        loginPresenter = LoginPresenter(LoginActivity::class)
    }

    private fun initData() {
        EventBus.getDefault().register(this)
        // The cast requires the launching intent to carry a SerializableHashMap under "wxInfo".
        val wxInfo: SerializableHashMap = intent.getSerializableExtra("wxInfo") as SerializableHashMap
        this.wxInfo = wxInfo.hashMap
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(eventEntity: TourEventEntity<*>) {
        super.onEvent(eventEntity)
        // Only "postNationFlags" events tagged with this class's simple name fill the picker, so
        // replies for other class names are ignored.
        if (eventEntity.tag == "postNationFlags" && eventEntity.className == LoginWXActivity::class.simpleName) {
            val nationFlagsList: List<NationFlags> = eventEntity.data as List<NationFlags>
            pvOptions.setPicker(AppManager.getStringByNationFlags(nationFlagsList))
        }
    }
}
