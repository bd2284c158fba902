/*
 * Loads and updates the signed-in member's profile with OkGo requests that send the stored
 * member's token as the token header. Replies are merged into the member kept by AppManager. They
 * are announced as TourEventEntity events tagged with bindClass.simpleName, so only the screen
 * that built this presenter reacts. getMemberInfo posts an event only when called for a login.
 * postMemberInfo shows the loading dialog for the whole request, writes the changed fields into
 * the stored member on success and posts that member. A non-empty server error message is shown as
 * a toast.
 */
package com.cybenix.duty.gulldutyfreeshop.mine

import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.http.AnalysisCallback
import com.cybenix.duty.gulldutyfreeshop.base.BasePresenter
import com.cybenix.duty.gulldutyfreeshop.extension.hideLoading
import com.cybenix.duty.gulldutyfreeshop.extension.showLoading
import com.cybenix.duty.gulldutyfreeshop.http.UrlConfig
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager
import com.cybenix.duty.gulldutyfreeshop.manager.UserBean
import com.lzy.okgo.OkGo
import org.greenrobot.eventbus.EventBus
import java.util.TreeMap
import kotlin.reflect.KClass

/**
 * The member's own data. Results go out on EventBus tagged with bindClass.simpleName, so only the
 * screen this presenter was built for acts on them.
 */
class MinePresenter(var bindClass: KClass<*>) : BasePresenter() {
    /**
     * Event names that the bound screen compares against the first argument of each
     * TourEventEntity it receives.
     */
    companion object {
        const val LOGIN_SUCCESSFUL = "loginSuccessful"
        const val POST_MEMBER_INFO_SUCCESSFUL = "postMemberInfoSuccessful"
    }

    /*
    * 获取会员信息; isLogin is true after a WeChat login, which then counts as logged in.
    * */
    fun getMemberInfo(isLogin: Boolean) {
        // The safe call makes the header value null when no member is stored yet.
        OkGo.get<UserBean>(UrlConfig.getMemberInfoUrl())
                .headers("token", AppManager.getUserBean()?.token)
                .execute(object : AnalysisCallback<UserBean>() {
                    override fun onSuccess(response: UserBean) {
                        // initInfo keeps the token, mobile and password the answer lacks.
                        AppManager.initInfo(response)
                        // A plain refresh only saves the member. After a login, the event carries
                        // the mobile number as its data.
                        if (isLogin) {
                            EventBus.getDefault().post(TourEventEntity(LOGIN_SUCCESSFUL, response.mobile, bindClass.simpleName!!))
                        }
                    }

                    override fun onError(response: String?) {
                        // A null or empty message shows no toast. No event is posted on failure,
                        // so a screen waiting for LOGIN_SUCCESSFUL hears nothing from this
                        // presenter.
                        if (!TextUtils.isEmpty(response)) {
                            ToastUtils.showShort(response)
                        }
                    }
                })
    }

    /*
    * 修改会员信息: only the fields given are sent and saved.
    * */
    fun postMemberInfo(nickname: String? = null, nationFlag: String? = null, mobile: String? = null) {
        // Only non-null arguments become form fields, kept in key order by the TreeMap. For
        // example, postMemberInfo(nickname = "a") sends the single field nickname=a.
        val params = TreeMap<String, String>()
        if (nickname != null) params["nickname"] = nickname
        if (nationFlag != null) params["nation_flag"] = nationFlag
        if (mobile != null) params["mobile"] = mobile
        // Every path that ends the request below calls hideLoading, so the dialog opened here is
        // always closed.
        showLoading()
        // The stored member's id is appended to the UrlConfig prefix to form the address.
        OkGo.post<Any>("${UrlConfig.CHECK_HAS_PWD}${AppManager.getUserBean()?.id}")
                .headers("token", AppManager.getUserBean()?.token)
                .params(params)
                .execute(object : AnalysisCallback<Any>() {
                    override fun onSuccess(response: Any) {
                        hideLoading()
                        // The stored copy gets exactly the fields that were sent, using the same
                        // null checks as the params, so it matches what the server accepted.
                        val userBean = AppManager.getUserBean()
                        if (userBean != null) {
                            if (nickname != null) userBean.nickname = nickname
                            if (nationFlag != null) userBean.nation_flag = nationFlag
                            if (mobile != null) userBean.mobile = mobile
                        }
                        AppManager.saveUserInfo(userBean)
                        ToastUtils.showShort("修改成功")
                        // The event carries the whole updated member, so the bound screen can
                        // redraw from it without another fetch.
                        EventBus.getDefault().post(TourEventEntity(POST_MEMBER_INFO_SUCCESSFUL, userBean, bindClass.simpleName!!))
                    }

                    // The loading dialog is closed before the message, so the toast is not left
                    // under it.
                    override fun onError(response: String?) {
                        hideLoading()
                        if (!TextUtils.isEmpty(response)) {
                            ToastUtils.showShort(response)
                        }
                    }
                })
    }
}
