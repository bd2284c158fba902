/*
 * Presenter base whose sendErrorEvent posts a "postError" event with empty fields on the default
 * EventBus; onDestroy does nothing.
 */
package com.cybenix.duty.gulldutyfreeshop.base

import com.cybenix.duty.baseutils.bus.TourEventEntity
import org.greenrobot.eventbus.EventBus

open class BasePresenter{


    companion object {
        const val POST_ERROR = "postError"
    }



    fun sendErrorEvent() {
      val eventEntity = TourEventEntity(POST_ERROR, "", "")
      EventBus.getDefault().post(eventEntity)
    }



    fun onDestroy() {

    }

}
