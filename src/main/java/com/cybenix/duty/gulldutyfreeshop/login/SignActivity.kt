/*
 * Collects a country calling code and a mobile number for registration, validates them, then
 * requests a verification code through LoginPresenter and moves on to InputVerificationActivity.
 * The country picker is built from AppManager.nationFlagsList. If that list is empty, a
 * LauncherPresenter is asked to fetch it instead. Confirming a country updates the shown name, the
 * "+"-prefixed code and the regex used to check the number, so the picker selection drives the
 * validation in postVerification.
 */
package com.cybenix.duty.gulldutyfreeshop.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.extension.isConnected
import com.cybenix.duty.gulldutyfreeshop.launcher.LauncherPresenter
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager
import kotlinx.android.synthetic.main.activity_sign.*

class SignActivity : BaseActivity() {
    private lateinit var pvOptions: OptionsPickerView<String>
    // The default pattern accepts exactly 11 digits starting with 1, such as 13812345678. A
    // confirmed country replaces it with that country's mobile_regexp.
    var verifyCodeMatchString = "^1\\d{10}$"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign)
        initData()
        initView()
        initEvent()
    }
    private fun initEvent() {
        tbSign.setOnBackClickListener(object : OnBackClickListener{
            override fun onClick() {
                finish()
            }
        })
        pvOptions = OptionsPickerBuilder(this@SignActivity, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // options1 indexes nationFlagsList directly, which lines up with the picker rows
                // because setPicker builds them from that same list.
                val item = AppManager.nationFlagsList[options1]
                tvSignCountry.text = item.nation_name
                tvSignAreaNum.text = "+" + item.number
                verifyCodeMatchString =item.mobile_regexp
            }
        })
                .setTitleText("请选择")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0)
                .setBgColor(resources.getColor(R.color.themeDivider))
                .setTitleBgColor(resources.getColor(R.color.themeDivider))
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setBackgroundId(0x00000000)
        .setOptionsSelectChangeListener(object :OnOptionsSelectChangeListener{
            // Scrolling is ignored; only the confirmed choice in onOptionsSelect changes the form.
            override fun onOptionsSelectChanged(options1: Int, option2: Int, options3: Int) {
            }
        })
        .build<String>()

        // The picker is filled now if the list is already loaded, and again on each tap, so a list
        // fetched later reaches it too.
        if (!AppManager.nationFlagsList.isEmpty()) {
            pvOptions.setPicker(AppManager.getStringByNationFlags(AppManager.nationFlagsList))

        } else {
            //国家列表为空时重新获取

            val launcherPresenter = LauncherPresenter(LoginActivity::class)
            // Starts the fetch and returns at once, without waiting for the list.
            launcherPresenter.getNationFlags()

        }

        tvSignNext.setOnClickListener { postVerification() }
        tvSignCountry.setOnClickListener {
            // Keeps the picker from opening while no country list is loaded, and shows a retry
            // toast instead.
            if (!AppManager.nationFlagsList.isEmpty()) {
                pvOptions.setPicker(AppManager.getStringByNationFlags(AppManager.nationFlagsList))
                pvOptions.show()

            } else {
                ToastUtils.showShort("未获取国家区号，请稍后重试")

            }

        }
        tvSignAgreement.setOnClickListener {
            startActivity(Intent(this@SignActivity, AgreementActivity::class.java))
        }
    }

    private fun initData() {
        loginPresenter = LoginPresenter(LoginActivity::class)
    }

    private fun initView() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private lateinit var loginPresenter: LoginPresenter
    // Checks run in order, and each failure shows a toast and stops: agreement checkbox, empty
    // number, then the regex.
    private fun postVerification() {
            if (!cbSignAgreement.isChecked) {
                ToastUtils.showShort("请确认是否已阅读并同意《示例商店服务协议》")
                return
            }
            if (edtSignPhoneNum.text == null || edtSignPhoneNum.text.length == 0) {
                ToastUtils.showShort("请输入手机号")
                return
            }
        // Uses whichever pattern is current, so the number must fit the selected country's regex,
        // or the default one if no country was chosen.
        if (!RegexUtils.isMatch(verifyCodeMatchString, edtSignPhoneNum.text)) {
                ToastUtils.showShort("请输入正确的手机号格式")
                return
            }

            var nationFlags = tvSignAreaNum.text.toString()
            // Turns the shown code into digits only for the request, for example "+44" becomes
            // "44".
            nationFlags = nationFlags.replace("+", "")
            val phoneNum = edtSignPhoneNum.text.toString()
            // When offline, nothing is requested and the screen stays open.
            if (isConnected()) {
                // The next screen opens right after the request is sent, without waiting for its
                // result. finish then removes this screen from the back stack.
                loginPresenter.getVerificationCode(nationFlags, phoneNum)
                val intent = Intent(this@SignActivity, InputVerificationActivity::class.java)
                intent.putExtra("nationFlags", nationFlags)
                intent.putExtra("phoneNum", phoneNum)
                intent.putExtra("inputVerificationViewType", LoginActivity.ViewType.SIGN)
                startActivity(intent)
                finish()
            }
        }


}
