/*
 * Base screen that makes the status bar fully opaque with dark icons, and maps "showLoading" and
 * "dismissLoading" bus events to the inherited loading indicator on the main thread.
 */
package com.cybenix.duty.gulldutyfreeshop.base

import android.os.Bundle
import com.blankj.utilcode.util.BarUtils
import com.cybenix.duty.baseutils.base.CommonActivity
import com.cybenix.duty.baseutils.bus.TourEventEntity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseActivity : CommonActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarAlpha(this, 255)
        BarUtils.setStatusBarLightMode(this.window, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(tourEventEntity: TourEventEntity<*>) {
        // Other tags fall through so subclasses can handle them after calling super.
        if (tourEventEntity.tag == "dismissLoading") {
            hideLoading()
        } else if (tourEventEntity.tag == "showLoading") {
            showLoading()
        }
    }
}
