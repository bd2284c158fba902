/*
 * Keeps the member's payment methods on the server in step with the payment screens through OkGo
 * requests that carry the stored token. getPayList fetches all methods as a PayListBean. Add, edit
 * and delete all go through postPayMethod, which signs the sorted form fields with encrypt, sends
 * them, and posts a success tag or an optional error tag. Add and edit share payParams, so they
 * send the same field set and differ only in address and tags. A non-empty server error message is
 * shown as a toast.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.gathering

import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.http.AnalysisCallback
import com.cybenix.duty.gulldutyfreeshop.base.BasePresenter
import com.cybenix.duty.gulldutyfreeshop.extension.encrypt
import com.cybenix.duty.gulldutyfreeshop.extension.hideLoading
import com.cybenix.duty.gulldutyfreeshop.http.UrlConfig
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager
import com.lzy.okgo.OkGo
import org.greenrobot.eventbus.EventBus
import java.util.TreeMap
import kotlin.reflect.KClass

/**
 * The member's payment methods: list, add, edit and delete. Every result is posted on EventBus
 * tagged with bindClass.simpleName, so each screen picks out its own replies.
 */
class GatheringPresenter(var bindClass: KClass<*>) : BasePresenter() {
    /**
     * Each success is posted with the server's reply as its data, and each error with the server's
     * message.
     */
    companion object {
        const val POST_ALL_PAY_METHOD_SUCCESSFUL = "postAllPayMethodSuccessful"
        const val ADD_PAY_METHOD_SUCCESSFUL = "addPayMethodSuccessful"
        const val ADD_PAY_METHOD_ERROR = "addPayMethodError"
        const val EDIT_PAY_METHOD_SUCCESSFUL = "editPayMethodSuccessful"
        const val EDIT_PAY_METHOD_ERROR = "editPayMethodError"
        const val DELETE_PAY_METHOD_SUCCESSFUL = "deletePayMethodSuccessful"
    }

    /**
     * Hides the loading that GatheringActivity shows before its first fetch.
     */
    fun getPayList() {
        // The list is read with a GET. addPayMethod POSTs to this same address.
        OkGo.get<PayListBean>(UrlConfig.POST_ALL_PAY_METHOD)
                .headers("token", AppManager.getUserBean()?.token)
                .execute(object : AnalysisCallback<PayListBean>() {
                    override fun onSuccess(response: PayListBean) {
                        // Both outcomes close the loading dialog, so it never stays open after the
                        // first fetch.
                        hideLoading()
                        EventBus.getDefault().post(TourEventEntity(POST_ALL_PAY_METHOD_SUCCESSFUL, response, bindClass.simpleName!!))
                    }

                    override fun onError(response: String?) {
                        hideLoading()
                        if (!TextUtils.isEmpty(response)) {
                            ToastUtils.showShort(response)
                        }
                    }
                })
    }

    /**
     * is_default is "1" or "0". Only the number fields of the method's kind are given; null ones
     * are neither signed nor sent.
     */
    fun addPayMethod(name: String, is_default: String, alipay_no: String? = null, wechat_no: String? = null,
                     bank_card_number: String? = null, bank_opening: String? = null) {
        // Adding posts to the same address the list is read from, using the success and error tags
        // for adding.
        postPayMethod(UrlConfig.POST_ALL_PAY_METHOD, ADD_PAY_METHOD_SUCCESSFUL, ADD_PAY_METHOD_ERROR,
                payParams(name, is_default, alipay_no, wechat_no, bank_card_number, bank_opening))
    }

    /**
     * Takes the same fields as addPayMethod. The id goes into the address through
     * getEditPayMethodUrl rather than into the form, so it is not among the signed fields.
     */
    fun editPayMethod(id: Int, name: String, is_default: String, alipay_no: String? = null, wechat_no: String? = null,
                      bank_card_number: String? = null, bank_opening: String? = null) {
        postPayMethod(UrlConfig.getEditPayMethodUrl(id.toString()), EDIT_PAY_METHOD_SUCCESSFUL, EDIT_PAY_METHOD_ERROR,
                payParams(name, is_default, alipay_no, wechat_no, bank_card_number, bank_opening))
    }

    /**
     * A failed delete only shows the server's message; no event is posted.
     */
    fun deletePayMethod(id: String) {
        // The id is the only form field, so the sign header covers just the id.
        val params = TreeMap<String, String>()
        params["id"] = id
        postPayMethod(UrlConfig.DELETE_PAY_METHOD, DELETE_PAY_METHOD_SUCCESSFUL, null, params)
    }

    /**
     * name and is_default are always set, and each optional number is added only when non-null.
     * For example, an Alipay method yields the keys alipay_no, is_default and name, in that sorted
     * order.
     */
    private fun payParams(name: String, is_default: String, alipay_no: String?, wechat_no: String?,
                          bank_card_number: String?, bank_opening: String?): TreeMap<String, String> {
        val params = TreeMap<String, String>()
        params["name"] = name
        params["is_default"] = is_default
        alipay_no?.let { params["alipay_no"] = it }
        wechat_no?.let { params["wechat_no"] = it }
        bank_card_number?.let { params["bank_card_number"] = it }
        bank_opening?.let { params["bank_opening"] = it }
        return params
    }

    /**
     * Signed member POST; the server's error message is shown as a toast before errorTag is posted.
     */
    private fun postPayMethod(url: String, successTag: String, errorTag: String?, params: TreeMap<String, String>) {
        // The sign header and the sent params come from the same TreeMap, so every field must be
        // in the map before this call for it to be signed.
        OkGo.post<Any>(url)
                .headers("token", AppManager.getUserBean()?.token)
                .headers("sign", encrypt(params))
                .params(params)
                .execute(object : AnalysisCallback<Any>() {
                    // The reply may be null and is passed on unchanged as the event's data.
                    override fun onSuccess(response: Any?) {
                        EventBus.getDefault().post(TourEventEntity(successTag, response, bindClass.simpleName!!))
                    }

                    // The toast is shown before the error event, so the message reaches the user
                    // even when no error tag is given.
                    override fun onError(response: String?) {
                        if (!TextUtils.isEmpty(response)) {
                            ToastUtils.showShort(response)
                        }
                        errorTag?.let { EventBus.getDefault().post(TourEventEntity(it, response, bindClass.simpleName!!)) }
                    }
                })
    }
}
