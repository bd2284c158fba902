/*
 * Fetches the nation flag list over HTTP and copies it into the shared AppManager.nationFlagsList.
 * It then posts the list on the default EventBus, tagged with the simple name of the class the
 * presenter was built with. getNationFlags returns at once; the result only arrives later, through
 * the event.
 */
package com.cybenix.duty.gulldutyfreeshop.launcher

import com.atlas.functional.http.CacheCallback
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.http.HttpResult
import com.cybenix.duty.gulldutyfreeshop.base.BasePresenter
import com.cybenix.duty.gulldutyfreeshop.http.UrlConfig
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

import kotlin.reflect.KClass

import org.greenrobot.eventbus.EventBus

class LauncherPresenter(var bindClass: KClass<*>) : BasePresenter() {

    fun getNationFlags() {
        OkGo.get<HttpResult<List<NationFlags>>>(UrlConfig.NATION_FLAGS).execute(object : CacheCallback<HttpResult<List<NationFlags>>>() {
            override fun onSuccess(response: Response<HttpResult<List<NationFlags>>>?) {
                super.onSuccess(response)
                // A body that does not parse into this type never gets here: CacheCallback reports it
                // to onError, which does nothing.
                val result = response!!.body()
                // Clearing first means a repeated fetch replaces the list and does not add the
                // same entries again.
                AppManager.nationFlagsList.clear()
                AppManager.nationFlagsList.addAll(result.msg)
                val event =
                    TourEventEntity(
                        POST_NATION_FLAGS,
                        result.msg,
                        bindClass.simpleName!!
                    )
                EventBus.getDefault().post(event)
            }
        })
    }

    companion object {
        /**
         * This is the event key that receivers compare against to pick out the flag list.
         */
        const val POST_NATION_FLAGS = "postNationFlags"
    }
}
