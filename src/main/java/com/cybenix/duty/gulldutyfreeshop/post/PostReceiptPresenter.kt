package com.cybenix.duty.gulldutyfreeshop.post

import android.app.Activity
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.http.AnalysisCallback
import com.cybenix.duty.gulldutyfreeshop.base.BasePresenter
import com.cybenix.duty.gulldutyfreeshop.http.UrlConfig
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager
import com.lzy.okgo.OkGo
import org.greenrobot.eventbus.EventBus
import java.io.File
import kotlin.reflect.KClass

/**
 * Uploads receipt photos, one request per photo, each becoming an order under review. Results go
 * out on EventBus tagged with bindClass.simpleName.
 */
class PostReceiptPresenter(var activity: Activity, var bindClass: KClass<*>) : BasePresenter() {
    companion object {
        const val POST_RECEIPT_PHOTO_SUCCESSFUL = "postReceiptPhotoSuccessful"
        const val POST_RECEIPT_PHOTO_ERROR = "postReceiptPhotoError"
    }

    /**
     * Each photo's file goes as the multipart part "file" to the SG or MG address. Each reply posts
     * one event whose data is the photo's index in photos, as a string.
     */
    fun postReceiptPhotos(photos: List<ImageBean>, mode: PostMode) {
        val url = if (mode == PostMode.MG_MODE) UrlConfig.POST_MG_RECEIPT_PHOTO else UrlConfig.POST_SG_RECEIPT_PHOTO
        photos.forEachIndexed { index, imageBean ->
            OkGo.post<Any>(url)
                    .headers("token", AppManager.getUserBean()?.token)
                    .params("file", File(imageBean.path))
                    .execute(object : AnalysisCallback<Any>() {
                        override fun onSuccess(response: Any?) {
                            EventBus.getDefault().post(TourEventEntity(POST_RECEIPT_PHOTO_SUCCESSFUL, index.toString(), bindClass.simpleName!!))
                        }

                        override fun onError(response: String?) {
                            EventBus.getDefault().post(TourEventEntity(POST_RECEIPT_PHOTO_ERROR, index.toString(), bindClass.simpleName!!))
                        }
                    })
        }
    }
}
