/*
 * Helpers for presenters and screens: a request signature over a sorted map, and bus posts that
 * drive BaseActivity's loading indicator. Network and login guards return false after a toast or
 * after opening login, and two Matisse pickers return their results to the given activity under
 * the request code.
 */
package com.cybenix.duty.gulldutyfreeshop.extension

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BasePresenter
import com.cybenix.duty.gulldutyfreeshop.login.LoginActivity
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import org.greenrobot.eventbus.EventBus
import java.util.TreeMap

/**
 * Values are read in the TreeMap's ascending key order with nulls skipped, joined by commas,
 * prefixed with a fixed string and MD5-hashed to lowercase hex; for example {a=1, b=null, c=x}
 * hashes the prefix followed by "1,x".
 */
fun BasePresenter.encrypt(map: TreeMap<*, *>): String {
    if (map.isNotEmpty()) {
        val sb = StringBuffer()
        for ((_, value) in map) {
            if (value != null) {
                sb.append(value)
                sb.append(",")
            }
        }
        var str = sb.toString()
        // Reached when every value is null, so an all-null map signs as an empty string just like
        // an empty map.
        if (TextUtils.isEmpty(str) || 0 == str.length) {
            return ""
        }
        str = str.substring(0, str.length - 1)
        val signer = EncryptUtils.encryptMD5ToString("SIGN_SALT_PLACEHOLDER$str")?.toLowerCase() + ""
        return signer
    } else {
        return ""
    }
}

/**
 * BaseActivity's onEvent answers this tag by calling showLoading on the main thread.
 */
fun BasePresenter.showLoading() {
    EventBus.getDefault().post(TourEventEntity("showLoading", null, ""))
}

fun BasePresenter.hideLoading() {
    EventBus.getDefault().post(TourEventEntity("dismissLoading", null, ""))
}

fun Context.isConnected(): Boolean {
    if (NetworkUtils.isConnected()) {
        return true
    }
    ToastUtils.showShort(resources.getString(R.string.net_error))
    return false
}

/**
 * When nobody is logged in, this returns false and opens LoginActivity in LOGIN mode, so callers
 * only need to stop on false.
 */
fun Context.isLogin(): Boolean {
    if (!AppManager.isLogin()) {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("viewType", LoginActivity.ViewType.LOGIN)
        startActivity(intent)
        return false
    }
    return true
}

/**
 * 从相册中选取图片*/
fun Context.openImageSelect(activity: AppCompatActivity, requestCode: Int, size: Int = 9) {
    Matisse.from(activity)
            .choose(MimeType.ofImage()) // 选择 mime 的类型
            .countable(true)
            .maxSelectable(size) // 图片选择的最多数量
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f) // 缩略图的比例
            .imageEngine(GlideEngine()) // 使用的图片加载引擎
            .forResult(requestCode) // 设置作为标记的请求码
}


/**
 * 从相机或相册中选取图片
 */
fun Context.openImageOrCameraSelect(activity: AppCompatActivity, requestCode: Int, size: Int = 9) {
    Matisse.from(activity)
            .choose(MimeType.ofImage()) // 选择 mime 的类型
            .countable(true)
            .maxSelectable(size) // 图片选择的最多数量
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f) // 缩略图的比例
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "com.cybenix.duty.baseutils.fileprovider"))
            .imageEngine(GlideEngine()) // 使用的图片加载引擎
            .forResult(requestCode) // 设置作为标记的请求码
}
