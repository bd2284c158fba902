/*
 * Runs the login-related network calls: requesting and checking SMS-style verification codes,
 * phone login, checking whether a password is set, changing or resetting a password, registering,
 * and logging in through WeChat with an optional phone-number step. Each method builds a TreeMap
 * of form fields, passes that map to encrypt to get a "sign" header, posts it with OkGo and
 * handles the reply in an AnalysisCallback. Results are never returned to the caller; success is
 * announced by posting a TourEventEntity on the default EventBus, keyed by one of the companion
 * constants, and errors mostly become short toasts. A login without a password chains into
 * checkHasPwd, which decides between USER_HAS_NOT_PWD and LOGIN_SUCCESSFUL. The showLoading calls
 * are matched by hideLoading inside the callbacks.
 */
package com.cybenix.duty.gulldutyfreeshop.login

import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.http.AnalysisCallback
import com.cybenix.duty.gulldutyfreeshop.base.BasePresenter
import com.cybenix.duty.gulldutyfreeshop.extension.encrypt
import com.cybenix.duty.gulldutyfreeshop.extension.hideLoading
import com.cybenix.duty.gulldutyfreeshop.extension.showLoading
import com.cybenix.duty.gulldutyfreeshop.http.UrlConfig
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager
import com.cybenix.duty.gulldutyfreeshop.manager.UserBean
import com.lzy.okgo.OkGo
import java.util.TreeMap
import kotlin.reflect.KClass
import org.greenrobot.eventbus.EventBus

class LoginPresenter : BasePresenter {

    /**
     * Its simpleName is attached to every event posted here except SIGN_SUCCESSFUL, which carries
     * an empty string; the !! means the class must have a simple name, or posting throws.
     */
    var bindClass: KClass<*>

    /**
     * Event keys used as the first argument of TourEventEntity; subscribers match on these exact
     * strings, so changing a value breaks any listener comparing against it.
     */
    companion object {
        const val LOGIN_SUCCESSFUL = "loginSuccessful"
        const val CHANGE_PWD_SUCCESSFUL = "changePwdSuccessful"
        const val RESET_PWD_SUCCESSFUL = "reSetPwdSuccessful"
        const val SIGN_VERIFY_CODE_SUCCESSFUL = "signVerifyCodeSuccessful"
        const val SIGN_SUCCESSFUL = "sign_successful"
        const val LOGIN_WX_SUCCESSFUL = "LoginWXSuccessful"
        const val NEED_TO_SIGN_PHONE_NUM = "needToSignPhoneNum"
        const val CHANGE_PHONE_NUM_VERIFY_CODE_SUCCESSFUL = "changePhoneNumVerifyCodeSuccessful"
        const val SET_PHONE_NUM_VERIFY_CODE_SUCCESSFUL = "setPhoneNumVerifyCodeSuccessful"
        const val FORGET_PWD_VERIFY_CODE_SUCCESSFUL = "forgetPwdVerifyCodeSuccessful"
        const val LOGIN_WX_VERIFY_CODE_SUCCESSFUL = "loginWXVerifyCodeSuccessful"
        const val LOGIN_ERROR = "verifyCodeError"
        const val RESET_PWD_ERROR = "reSetPwdError"
        const val USER_HAS_NOT_PWD = "userHasNotPwd"
        const val EXIT = "user_exit"
        const val XIAONENG_EXIT = "xiaoneng_exit"
        const val XIAONENG_LOGIN = "xiaoneng_login"
    }

    constructor(bindClass: KClass<*>) {
        this.bindClass = bindClass
    }

    /*
    * 获取验证码
    * */
    fun getVerificationCode(nation_flag: String, mobile: String) {
        // TreeMap keeps keys in sorted order, so the map handed to encrypt and then sent as form
        // params iterates mobile before nation_flag.
        val params: TreeMap<String, String> = TreeMap()
        params["nation_flag"] = nation_flag
        params["mobile"] = mobile
        val sign = encrypt(params)
        val okGo = OkGo.post<UserBean>(UrlConfig.GET_VERIFICATION_CODE)
                .headers("sign", sign)
                .params(params)
        // Success is ignored here; only a failure produces feedback, as a toast of the error text.
        okGo.execute(object : AnalysisCallback<UserBean>() {
            override fun onSuccess(response: UserBean) {
            }

            override fun onError(response: String?) {
                ToastUtils.showShort(response)
            }
        })
    }

    /*
    * 核对验证码
    * */
    fun verifyPostCode(nation_flag: String, mobile: String, code: String, viewType: LoginActivity.ViewType) {
        val params: TreeMap<String, String> = TreeMap()
        params["nation_flag"] = nation_flag
        params["mobile"] = mobile
        params["code"] = code
        val sign = encrypt(params)
        val okGo = OkGo.post<String>(UrlConfig.VERIFY_VERIFY_CODE)
                .headers("sign", sign)
                .params(params)
        okGo.execute(object : AnalysisCallback<String>() {
            override fun onSuccess(response: String) {
                // The viewType the caller passed picks which verify-code event is posted, with the
                // mobile number as payload; any other ViewType succeeds silently with no event.
                when (viewType) {
                    LoginActivity.ViewType.SIGN -> {
                        EventBus.getDefault().post(TourEventEntity<String>(SIGN_VERIFY_CODE_SUCCESSFUL, mobile, bindClass.simpleName!!))
                    }
                    LoginActivity.ViewType.LOGIN_WX -> {
                        EventBus.getDefault().post(TourEventEntity<String>(LOGIN_WX_VERIFY_CODE_SUCCESSFUL, mobile, bindClass.simpleName!!))
                    }
                    LoginActivity.ViewType.CHANGE_PHONE_NUM -> {
                        EventBus.getDefault().post(TourEventEntity<String>(CHANGE_PHONE_NUM_VERIFY_CODE_SUCCESSFUL, mobile, bindClass.simpleName!!))
                    }
                    LoginActivity.ViewType.SET_PHONE_NUM -> {
                        EventBus.getDefault().post(TourEventEntity<String>(SET_PHONE_NUM_VERIFY_CODE_SUCCESSFUL, mobile, bindClass.simpleName!!))
                    }
                    LoginActivity.ViewType.FORGET_PWD -> {
                        EventBus.getDefault().post(TourEventEntity<String>(FORGET_PWD_VERIFY_CODE_SUCCESSFUL, mobile, bindClass.simpleName!!))
                    }
                    else -> {
                    }
                }

            }

            override fun onError(response: String?) {
                ToastUtils.showShort(response)

            }
        })
    }

    /*
    * 登录
    * */
    fun login(nation_flag: String, mobile: String, code: String?, password: String?, type: String = "1", isAutoLogin: Boolean = false) {
        // Auto-login runs without the loading indicator and without success or error toasts.
        if(!isAutoLogin) showLoading()
        val params: TreeMap<String, String> = TreeMap()
        params["nation_flag"] = nation_flag
        params["mobile"] = mobile
        // Either a password or a code may be supplied; only non-null values enter the signed map,
        // so the sign covers exactly the fields sent.
        if (password != null) params["password"] = password
        if (code != null) params["code"] = code
        params["type"] = type

        val sign = encrypt(params)
        val okGo = OkGo.post<UserBean>(UrlConfig.LOGIN)
                .headers("sign", sign)
                .params(params)
        okGo.execute(object : AnalysisCallback<UserBean>() {
            override fun onSuccess(response: UserBean) {
                // The request inputs are copied into the returned UserBean before
                // AppManager.initInfo, so the stored user carries the mobile and password used to
                // log in.
                if (nation_flag != null)
                    response.nation_flag = nation_flag
                if (mobile != null)
                    response.mobile = mobile
                if (password != null)
                    response.password = password

                AppManager.initInfo(response)
                // With no password (code login) the result is not final yet: checkHasPwd makes the
                // second request and posts the outcome. That path hides the loading indicator and
                // shows the success toast even when isAutoLogin is true.
                if (TextUtils.isEmpty(password)) {
                    checkHasPwd(response.id, token = response.token, mobile = mobile)
                } else {
                    if (!isAutoLogin) {
                        hideLoading()
                        ToastUtils.showShort("登录成功")
                    }
                    // The event is posted whether or not this was an auto-login; only the UI
                    // feedback is skipped.
                    EventBus.getDefault().post(TourEventEntity<String>(LOGIN_SUCCESSFUL, mobile, bindClass.simpleName!!))
                }
            }

            override fun onError(response: String?) {
                if(!isAutoLogin) {
                    hideLoading()
                    if (!TextUtils.isEmpty(response))
                        ToastUtils.showShort(response)
                }
            }
        })
    }

    /*
    * 用户是否已经设置密码
    * */
    fun checkHasPwd(id: Int, token: String?, mobile: String = "") {

        // The user id is appended straight to the path; for id 42 the URL becomes CHECK_HAS_PWD +
        // "42?expand=has_password". This call sends the login token header instead of a sign.
        val okGo = OkGo.get<UserBean>(UrlConfig.CHECK_HAS_PWD + "$id?expand=has_password")
                .headers("token", token)
        okGo.execute(object : AnalysisCallback<UserBean>() {
            override fun onSuccess(response: UserBean) {
                hideLoading()
                // A has_password of exactly 0 means the user must still set a password; any other
                // value completes the login and refreshes AppManager with this response.
                if (response.has_password == 0) {
                    EventBus.getDefault().post(TourEventEntity<String?>(USER_HAS_NOT_PWD, null, bindClass = bindClass.simpleName!!))
                } else {
                    AppManager.initInfo(response)
                    EventBus.getDefault().post(TourEventEntity<String>(LOGIN_SUCCESSFUL, mobile, bindClass = bindClass.simpleName!!))
                    ToastUtils.showShort("登录成功")
                }
            }

            override fun onError(response: String?) {
                hideLoading()
                // Failing this check is reported as LOGIN_ERROR with no payload, so listeners
                // treat it as a failed login.
                EventBus.getDefault().post(TourEventEntity<String?>(LOGIN_ERROR, null, bindClass = bindClass.simpleName!!))
                ToastUtils.showShort(response)
            }
        })
    }

    /*
    * 修改密码
    * */
    fun changePwd(nation_flag: String?, mobile: String?, password: String?, password_ensure: String?, password_old: String? = null, type: Int = 0) {
        // Only non-null arguments are sent, so one method serves first-time set, change with
        // password_old, and reset.
        val params: TreeMap<String, String> = TreeMap()
        if (nation_flag != null) params["nation_flag"] = nation_flag
        if (mobile != null) params["mobile"] = mobile
        if (password != null) params["password"] = password
        if (password_ensure != null) params["password_ensure"] = password_ensure
        if (password_old != null) params["password_old"] = password_old
        val sign = encrypt(params)
        // The loading indicator is shown after signing, just before the request; both callbacks
        // hide it.
        showLoading()

        val okGo = OkGo.post<String>(UrlConfig.SET_CHANGE_PWD)
                .headers("sign", sign)
                .params(params)
        okGo.execute(object : AnalysisCallback<String>() {
            override fun onSuccess(response: String) {
                hideLoading()
                // The cached user, if any, gets the new values and is saved again; when no user is
                // cached, userBean is null and the field updates are skipped.
                var userBean = AppManager.userBean
                if (nation_flag != null && userBean != null)
                    userBean.nation_flag = nation_flag
                if (mobile != null && userBean != null)
                    userBean.mobile = mobile
                if (password != null && userBean != null)
                    userBean.password = password

                AppManager.saveUserInfo(userBean)
                // type selects the outcome: 0 finishes a login after setting a first password, 1
                // reports a change, 2 reports a reset; any other value posts no event.
                when (type) {
                    0 -> {
                        EventBus.getDefault().post(TourEventEntity<String?>(LOGIN_SUCCESSFUL, mobile, bindClass = bindClass.simpleName!!))
                        ToastUtils.showShort("登录成功")
                    }
                    1 -> {
                        ToastUtils.showShort(response)
                        EventBus.getDefault().post(TourEventEntity<String?>(CHANGE_PWD_SUCCESSFUL, mobile, bindClass = bindClass.simpleName!!))
                    }
                    2 -> {
                        ToastUtils.showShort(response)
                        EventBus.getDefault().post(TourEventEntity<String?>(RESET_PWD_SUCCESSFUL, mobile, bindClass = bindClass.simpleName!!))
                    }
                }

            }

            override fun onError(response: String?) {
                hideLoading()
                ToastUtils.showShort(response)
                // Only the reset flow (type 2) gets an error event; other types show just the
                // toast.
                if (type == 2)
                    EventBus.getDefault().post(TourEventEntity<String?>(RESET_PWD_ERROR, mobile, bindClass = bindClass.simpleName!!))
            }
        })
    }

    /*
    * 用户注册
    * */
    fun sign(nation_flag: String?, mobile: String?, password: String?, password_ensure: String?, type: String = "1") {
        showLoading()
        val params: TreeMap<String, String> = TreeMap()
        if (nation_flag != null) params["nation_flag"] = nation_flag
        if (mobile != null) params["mobile"] = mobile
        if (password != null) params["password"] = password
        if (password_ensure != null) params["password_ensure"] = password_ensure
        // type defaults to "1" and is always sent, unlike the optional fields above.
        params["type"] = type
        val sign = encrypt(params)

        val okGo = OkGo.post<UserBean>(UrlConfig.SIGN)
                .headers("sign", sign)
                .params(params)
        okGo.execute(object : AnalysisCallback<UserBean>() {
            override fun onSuccess(response: UserBean) {
                hideLoading()

                // The response is stored first, then the stored user (or a fresh UserBean if none
                // is stored) gets the entered nation flag, mobile and password.
                AppManager.initInfo(response)
                var userBean = AppManager.userBean
                if (userBean == null)
                    userBean = UserBean()
                if (nation_flag != null)
                    userBean.nation_flag = nation_flag
                if (mobile != null)
                    userBean.mobile = mobile
                if (password != null)
                    userBean.password = password
                // Registration posts two events in order: SIGN_SUCCESSFUL with empty payload and
                // empty bindClass, then LOGIN_SUCCESSFUL for this presenter's bound class.
                EventBus.getDefault().post(TourEventEntity<String>(SIGN_SUCCESSFUL, "", ""))
                EventBus.getDefault().post(TourEventEntity<String?>(LOGIN_SUCCESSFUL, mobile, bindClass = bindClass.simpleName!!))
                ToastUtils.showShort("注册成功")
            }

            override fun onError(response: String?) {
                hideLoading()
                ToastUtils.showShort(response)
            }
        })
    }

    /*
    * 微信第三方登录
    * */
    fun loginByWx(union_id: String, type_oauth: String = "wechat") {
        // WeChat login signs only the union id and the oauth type, which defaults to "wechat"; no
        // loading indicator is shown.
        val params: TreeMap<String, String> = TreeMap()
        params["union_id"] = union_id
        params["type_oauth"] = type_oauth
        val sign = encrypt(params)
        val okGo = OkGo.post<UserBean>(UrlConfig.LOGIN_OAUTH)
                .headers("sign", sign)
                .params(params)
        okGo.execute(object : AnalysisCallback<UserBean>() {
            override fun onSuccess(response: UserBean) {
                AppManager.initInfo(response)
                // Unlike the other success events, this one carries the whole UserBean as payload
                // rather than the mobile number.
                EventBus.getDefault().post(TourEventEntity<UserBean>(LOGIN_WX_SUCCESSFUL, response, bindClass = bindClass.simpleName!!))
                ToastUtils.showShort("登录成功")
            }

            override fun onError(response: String?) {
                ToastUtils.showShort(response)
            }

            // AnalysisCallback passes reply codes here; only "1014" is acted on, posting
            // NEED_TO_SIGN_PHONE_NUM with an empty payload, and every other code is ignored.
            override fun extReturn(code: String) {
                if ("1014" == code) {

                    EventBus.getDefault().post(TourEventEntity<String>(NEED_TO_SIGN_PHONE_NUM, "", bindClass = bindClass.simpleName!!))
                }
            }

        })
    }

    /*
    * 微信登录补充手机号
    * */
    fun loginByWxAndPhoneNum(union_id: String, username: String, avatar: String, nation_flag: String, mobile: String, type_member: String = "1", type_oauth: String = "wechat") {
        // All seven fields are required strings and go into the signed map; type_member and
        // type_oauth default to "1" and "wechat".
        val params: TreeMap<String, String> = TreeMap()
        params["union_id"] = union_id
        params["username"] = username
        params["avatar"] = avatar
        params["nation_flag"] = nation_flag
        params["mobile"] = mobile
        params["type_member"] = type_member
        params["type_oauth"] = type_oauth
        val sign = encrypt(params)

        val okGo = OkGo.post<UserBean>(UrlConfig.LOGIN_OAUTH_PHONE_NUM)
                .headers("sign", sign)
                .params(params)
        okGo.execute(object : AnalysisCallback<UserBean>() {
            override fun onSuccess(response: UserBean) {
                // On success the user is stored and LOGIN_SUCCESSFUL is posted with the phone
                // number, the same event a normal login posts.
                ToastUtils.showShort("登录成功")
                AppManager.initInfo(response)
                EventBus.getDefault().post(TourEventEntity<String>(LOGIN_SUCCESSFUL, mobile, bindClass = bindClass.simpleName!!))
            }

            override fun onError(response: String?) {
                ToastUtils.showShort(response)
            }
        })
    }
}
