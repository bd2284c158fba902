/*
 * Fetches the duty-free shop list and submits bookings through OkGo, and reports successful
 * results by posting a TourEventEntity on the default EventBus. Each event carries an event key
 * from the companion object and the simple name of bindClass, so subscribers can tell which screen
 * a result belongs to. The booking request shows a loading indicator first and hides it in both
 * callbacks. Failures show a toast and post no event.
 */
package com.cybenix.duty.gulldutyfreeshop.order

import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.http.AnalysisCallback
import com.cybenix.duty.gulldutyfreeshop.base.BasePresenter
import com.cybenix.duty.gulldutyfreeshop.extension.encrypt
import com.cybenix.duty.gulldutyfreeshop.extension.hideLoading
import com.cybenix.duty.gulldutyfreeshop.extension.showLoading
import com.cybenix.duty.gulldutyfreeshop.http.UrlConfig
import com.lzy.okgo.OkGo
import org.greenrobot.eventbus.EventBus
import java.util.TreeMap
import kotlin.reflect.KClass

/**
 * bindClass must have a simple name, because each successful response reads it with !!.
 */
class OrderPresenter(var bindClass: KClass<*>): BasePresenter() {

    companion object {
        const val SUBSCRIBE_SUCCESSFUL = "subscribeSuccessful"

        const val DUTY_FREE_SHOP_LIST = "telvaTroShopList"
    }

    fun postTelvaTroShopBean() {
        OkGo.get<List<TelvaTroShopBean>>(UrlConfig.DUTY_FREE_SHOP_LIST).execute(object : AnalysisCallback<List<TelvaTroShopBean>>() {
            override fun onSuccess(response: List<TelvaTroShopBean>) {
                EventBus.getDefault().post(TourEventEntity(DUTY_FREE_SHOP_LIST, response, bindClass.simpleName!!))
            }

            override fun onError(response: String?) {
                ToastUtils.showShort("免税点列表请求失败")
            }
        })
    }

    /**
     * 提交预约
     */
    fun order(arrive_at: String, leave_at: String, nation_flag: String, telephone: String, wechat: String, telvatro_id: String? = null) {
        showLoading()
        // A TreeMap keeps the keys sorted, so encrypt always sees them in the same order, and the
        // same map is then sent as the body.
        val params = TreeMap<String, String>()
        params["arrive_at"] = arrive_at
        params["leave_at"] = leave_at
        params["nation_flag"] = nation_flag
        params["telephone"] = telephone
        params["wechat"] = wechat
        // When telvatro_id is null, the key is left out of both the signature and the body.
        telvatro_id?.let { params["telvatro_id"] = telvatro_id }

        val sign = encrypt(params)

        // The signature computed from params travels in the "sign" header alongside those params.
        OkGo.post<SubscribeBean>(UrlConfig.SUBSCRIBE).headers("sign", sign).params(params).execute(object : AnalysisCallback<SubscribeBean>(){
            override fun onSuccess(response: SubscribeBean) {
                hideLoading()
                EventBus.getDefault().post(
                    TourEventEntity(SUBSCRIBE_SUCCESSFUL, response, bindClass.simpleName!!)
                )
            }

            override fun onError(response: String?) {
                hideLoading()
                ToastUtils.showShort(response)
            }
        })
    }
}
