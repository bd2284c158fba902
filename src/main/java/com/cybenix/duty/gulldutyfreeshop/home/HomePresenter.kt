/*
 * Issues HTTP GET requests through OkGo and turns each successful response into a TourEventEntity
 * posted on the default EventBus, rather than returning results to the caller. Every success and
 * error callback first calls hideLoading, so a caller can show a loading indicator before calling
 * a method and rely on either outcome to clear it. Each event pairs a key from the companion
 * object with the payload and the simple name of bindClass, so subscribers can tell events apart
 * by key and by source. Only the list request also writes shared state: it refills
 * AppManager.telvaTroList before its event goes out.
 */
package com.cybenix.duty.gulldutyfreeshop.home

import com.atlas.functional.http.CacheCallback
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.http.AnalysisCallback
import com.cybenix.duty.baseutils.http.HttpResult
import com.cybenix.duty.gulldutyfreeshop.base.BasePresenter
import com.cybenix.duty.gulldutyfreeshop.extension.hideLoading
import com.cybenix.duty.gulldutyfreeshop.http.UrlConfig
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import org.greenrobot.eventbus.EventBus
import kotlin.reflect.KClass

/**
 * bindClass must have a simple name. For an anonymous or local-object class, simpleName is null,
 * and the !! in each success callback throws when the event is built.
 */
class HomePresenter(var bindClass: KClass<*>) : BasePresenter() {

    fun postReRate() {
        OkGo.get<List<TelvaTro>>(UrlConfig.DUTY_FREE_LIST)
            .execute(object : AnalysisCallback<List<TelvaTro>>() {
                override fun onSuccess(response: List<TelvaTro>) {
                    hideLoading()
                    // Clearing before addAll replaces the shared list instead of appending to it.
                    // Doing both before the post means a subscriber that reads
                    // AppManager.telvaTroList on this event already sees the new items.
                    AppManager.telvaTroList.clear()
                    AppManager.telvaTroList.addAll(response)
                    EventBus.getDefault()
                        .post(
                            TourEventEntity(
                                DUTY_FREE_LIST,
                                response,
                                bindClass.simpleName!!
                            )
                        )
                }

                // On failure no event is posted, so subscribers waiting on DUTY_FREE_LIST receive
                // nothing; only the loading indicator is cleared.
                override fun onError(response: String?) {
                    hideLoading()
                }
            })
    }


    fun postReRateDetail(id: Int) {
        // The id is appended directly to the URL path, so id 42 requests DUTY_FREE_SHOP_DETAIL
        // followed by 42. The new variant instead sends the id as a query parameter.
        OkGo.get<HttpResult<TelvaTroShopDetail>>(UrlConfig.DUTY_FREE_SHOP_DETAIL + id)
            .execute(object : CacheCallback<HttpResult<TelvaTroShopDetail>>() {
                override fun onSuccess(response: Response<HttpResult<TelvaTroShopDetail>>) {
                    hideLoading()
                    // Subscribers receive the msg field of the response body as the event payload,
                    // not the whole HttpResult.
                    super.onSuccess(response)
                    EventBus.getDefault()
                        .post(
                            TourEventEntity(
                                DUTY_FREE_SHOP_DETAIL,
                                response.body().msg,
                                bindClass.simpleName!!
                            )
                        )
                }

                override fun onError(response: Response<HttpResult<TelvaTroShopDetail>>) {
                    hideLoading()
                    super.onError(response)
                }
            })
    }

    /**
     * This is the same endpoint and event key as searchByText, minus the brandTitle filter.
     * Subscribers to DUTY_FREE_SHOP_DETAIL receive SearchBean here but TelvaTroShopDetail from
     * postReRateDetail, so they must handle both payload types.
     */
    fun postReRateDetailNew(id: Int) {
        OkGo.get<HttpResult<SearchBean>>(UrlConfig.DUTY_FREE_SHOP_DETAIL_NEW)
            .params("id", id)
            .execute(object : CacheCallback<HttpResult<SearchBean>>() {

                override fun onSuccess(response: Response<HttpResult<SearchBean>>) {
                    hideLoading()
                    super.onSuccess(response)
                    EventBus.getDefault()
                        .post(
                            TourEventEntity(
                                DUTY_FREE_SHOP_DETAIL,
                                response.body().msg,
                                bindClass.simpleName!!
                            )
                        )
                }

                override fun onError(response: Response<HttpResult<SearchBean>>) {
                    hideLoading()
                    super.onError(response)
                }
            })
    }


    fun searchByText(id: Int, inputText: String) {
        // Both values go out as query parameters. Results are posted under SEARCH_SUCCESSFUL, so
        // search listeners stay separate from listeners for DUTY_FREE_SHOP_DETAIL.
        OkGo.get<HttpResult<SearchBean>>(UrlConfig.DUTY_FREE_SHOP_DETAIL_NEW)
            .params("id", id)
            .params("brandTitle", inputText)
            .execute(object : CacheCallback<HttpResult<SearchBean>>() {

                override fun onSuccess(response: Response<HttpResult<SearchBean>>) {
                    hideLoading()
                    super.onSuccess(response)
                    EventBus.getDefault()
                        .post(
                            TourEventEntity(
                                SEARCH_SUCCESSFUL,
                                response.body().msg,
                                bindClass.simpleName!!
                            )
                        )
                }

                override fun onError(response: Response<HttpResult<SearchBean>>) {
                    hideLoading()
                    super.onError(response)
                }
            })
    }


    fun postBrandDetail(brandId: Int) {
        OkGo.get<BrandDetailBean>(UrlConfig.BRAND_BELONG_SHOP)
            .params("id", brandId)
            .execute(object : AnalysisCallback<BrandDetailBean>() {
                // The parsed BrandDetailBean itself, not a field of a wrapper, is the event
                // payload.
                override fun onSuccess(response: BrandDetailBean) {
                    hideLoading()
                    EventBus.getDefault()
                        .post(
                            TourEventEntity(
                                POST_BRAND_DETAIL_SUCCESSFUL,
                                response,
                                bindClass.simpleName!!
                            )
                        )
                }

                override fun onError(response: String?) {
                    hideLoading()
                }
            })
    }

    /**
     * These are the event keys passed as the first TourEventEntity argument. Changing a value
     * changes the string that subscribers must match on.
     */
    companion object {
        const val POST_BRAND_DETAIL_SUCCESSFUL = "postBrandDetailSuccessful"
        const val DUTY_FREE_LIST = "telvaTroList"
        const val DUTY_FREE_SHOP_DETAIL = "telvaTroShopDetail"
        const val SEARCH_SUCCESSFUL = "searchSuccessful"
        const val SEARCH_ERROR = "searchError"
    }
}
