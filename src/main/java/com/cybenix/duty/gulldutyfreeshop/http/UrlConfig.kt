/*
 * Builds the server addresses the app calls, all under one base URL read from the system property
 * api.base.url, with a fallback when it is unset. The fields hold fixed addresses, and the
 * functions add a path id or query parameters for each call.
 */
package com.cybenix.duty.gulldutyfreeshop.http

import com.cybenix.duty.gulldutyfreeshop.manager.AppManager

object UrlConfig {
    /**
     * The property is read once, when the object is first used, so changing it after that has no
     * effect on this run.
     */
    private var BASE_URL = System.getProperty("api.base.url", "https://api.telvatro.example/")
    /**
     * Each field below is joined with BASE_URL once, at object setup, while the functions further
     * down read BASE_URL each time they are called.
     */
    var NATION_FLAGS: String = BASE_URL + "v1/nation-flags"
    val DUTY_FREE_LIST: String = "${BASE_URL}v1/telvatro/plan"
    var DUTY_FREE_SHOP_DETAIL: String = "${BASE_URL}v1/telvatro/"
    var DUTY_FREE_SHOP_DETAIL_NEW: String = "${BASE_URL}v1/telvatro/new-view"
    var DUTY_FREE_SHOP_LIST: String = "${BASE_URL}v1/telvatro"
    var BRAND_BELONG_SHOP: String = "${BASE_URL}v1/telvatro/brand-belong-telvatro-list"
    var GET_VERIFICATION_CODE: String = "${BASE_URL}v1/send-code"
    var VERIFY_VERIFY_CODE: String = "${BASE_URL}v1/verify-code"
    var LOGIN: String = "${BASE_URL}v1/login"
    var CHECK_HAS_PWD: String = "${BASE_URL}v1/member/"
    var SET_CHANGE_PWD: String = "${BASE_URL}v1/reset-password"
    var SIGN: String = "${BASE_URL}v1/register"
    var POST_ALL_PAY_METHOD: String = "${BASE_URL}v1/payment"
    var DELETE_PAY_METHOD: String = "${BASE_URL}v1/payment/delete"
    var GET_MY_ORDER_TOP_INFO: String = "${BASE_URL}v1/order/aggregation"
    var POST_SG_RECEIPT_PHOTO: String = "${BASE_URL}v1/order"
    var POST_MG_RECEIPT_PHOTO: String = "${BASE_URL}v1/order/mg-create"
    var SUBSCRIBE: String = "${BASE_URL}v1/application"
    var LOGIN_OAUTH: String = "${BASE_URL}v1/oauth"
    var LOGIN_OAUTH_PHONE_NUM: String = "${BASE_URL}v1/bind-mobile"
    var POST_AVATAR: String = "${BASE_URL}v1/avatar"

    fun getEditPayMethodUrl(id: String) = "${BASE_URL}v1/payment/${id}"

    /**
     * The id comes from the current user bean; with no bean the template writes the text null into
     * the path.
     */
    fun getMemberInfoUrl() =
        "${BASE_URL}v1/member/${AppManager.getUserBean()?.id}?expand=type_text,level_text,nation_text,gender_text,from_text"

    /**
     * The id is appended right after order with no slash, so callers pass "/42" to get
     * .../v1/order/42?expand=...; the empty default gives the order list address.
     */
    fun getMyOrderInfo(id: String = ""): String {
        return "${BASE_URL}v1/order$id?expand=status_text,telvatro_name,created_at_text,brand_name,member_payment,rebate_value_text,currency_text,order_at_text,currency_symbol,group_code_text,order_no_text"
    }
}
