/*
 * Fetches the user's order list, one order's detail and the order summary totals over HTTP GET,
 * and reports the results by posting TourEventEntity events on the default EventBus instead of
 * returning them. Each event carries bindClass.simpleName, so the screen that created the
 * presenter can ignore events meant for other screens. The list and summary requests build the
 * same sorted parameter map, pass it to encrypt and send the result as a sign header beside the
 * user's token. The detail request sends only the token. Callers learn that a request finished
 * only by subscribing to the tag constants below.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.order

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
import com.lzy.okgo.OkGo
import org.greenrobot.eventbus.EventBus
import java.util.TreeMap
import kotlin.reflect.KClass

/**
 * bindClass must have a simple name, because every success path and the list error path apply !!
 * to simpleName.
 */
class MyOrderPresenter(var bindClass: KClass<*>) : BasePresenter() {
    companion object {
        const val POST_MY_ORDER_SUCCESSFUL = "postMyOrderSuccessful"
        const val POST_MY_ORDER_ERROR = "postMyOrderError"
        const val POST_MY_ORDER_DETAIL_SUCCESSFUL = "postMyOrderDetailSuccessful"
        const val POST_MY_ORDER_DETAIL_ERROR = "postMyOrderDetailError"
        const val POST_MY_ORDER_TOP_INFO_SUCCESSFUL = "postMyOrderTopInfoSuccessful"
        const val POST_MY_ORDER_TOP_INFO_ERROR = "postMyOrderTopInfoError"
    }

    /**
     * page is sent as given and is also parsed with toInt for the event, so it must be a decimal
     * integer string; pageSize defaults to 5.
     */
    fun getMyOrder(dateType: String,
                   status: String,
                   telvatroId: String,
                   page: String,
                   pageSize: String = "5") {

        // TreeMap keeps its keys sorted, so encrypt always sees dateType, page, pageSize, status,
        // telvatroId in that order, whatever order they were inserted in.
        val map = TreeMap<String, String>()
        map["dateType"] = dateType
        map["status"] = status
        map["telvatroId"] = telvatroId
        map["page"] = page
        map["pageSize"] = pageSize
        val sign = encrypt(map)

        OkGo.get<Any>(UrlConfig.getMyOrderInfo())
                .headers("token", AppManager.getUserBean()?.token)
                .headers("sign", sign)
                .params(map)
                .execute(object : AnalysisCallback<List<MyOrderBean>>() {
                    override fun onSuccess(response: List<MyOrderBean>) {
                        hideLoading()
                        // The parsed page travels in the event beside the list; for example, "2"
                        // arrives as 2.
                        EventBus.getDefault().post(TourEventEntity(POST_MY_ORDER_SUCCESSFUL, response, bindClass.simpleName!!, page.toInt()))
                    }

                    override fun onError(response: String?) {
                        hideLoading()
                        // The error event is posted even when the message is empty, but the toast
                        // is shown only for a non-empty message.
                        EventBus.getDefault().post(TourEventEntity(POST_MY_ORDER_ERROR, response, bindClass.simpleName!!, page.toInt()))
                        if (!TextUtils.isEmpty(response)) {
                            ToastUtils.showShort(response)
                        }
                    }
                })

    }

    fun getMyOrderDetail(id: String) {
        // An empty id returns before the loading indicator is shown or a request is made, so no
        // event is posted.
        if (TextUtils.isEmpty(id)) {
            return
        }
        showLoading()
        // The id is appended as a path segment; for example, id 42 gives getMyOrderInfo("/42"). No
        // sign header is sent here.
        OkGo.get<Any>(UrlConfig.getMyOrderInfo("/${id}"))
                .headers("token", AppManager.getUserBean()?.token)
                .execute(object : AnalysisCallback<MyOrderBean>() {
                    override fun onSuccess(response: MyOrderBean) {
                        hideLoading()
                        EventBus.getDefault().post(TourEventEntity(POST_MY_ORDER_DETAIL_SUCCESSFUL, response, bindClass.simpleName!!))
                    }

                    // A failure posts no event, so a subscriber waiting for the detail sees only a
                    // toast, and only for a non-empty message.
                    override fun onError(response: String?) {
                        hideLoading()
                        if (!TextUtils.isEmpty(response)) {
                            ToastUtils.showShort(response)
                        }
                    }
                })
    }

    fun getMyOrderTopInfo(dateType: String,
                          status: String,
                          telvatroId: String,
                          page: String,
                          pageSize: String = "5") {
        val map = TreeMap<String, String>()
        map["dateType"] = dateType
        map["status"] = status
        map["telvatroId"] = telvatroId
        map["page"] = page
        map["pageSize"] = pageSize
        val sign = encrypt(map)

        OkGo.get<Any>(UrlConfig.GET_MY_ORDER_TOP_INFO)
                .headers("token", AppManager.getUserBean()?.token)
                .headers("sign", sign)
                .params(map)
                .execute(object : AnalysisCallback<MyOrderTopInfoBean>() {
                    override fun onSuccess(response: MyOrderTopInfoBean) {
                        EventBus.getDefault().post(TourEventEntity(POST_MY_ORDER_TOP_INFO_SUCCESSFUL, response, bindClass.simpleName!!, page.toInt()))
                    }

                    override fun onError(response: String?) {
                        ToastUtils.showShort(response)
                    }
                })
    }
}
