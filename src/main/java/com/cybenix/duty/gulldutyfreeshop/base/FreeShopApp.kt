/*
 * Application entry that sets up AppManager first and starts statistics and crash reporting only
 * in non-debug builds. It then sets up the HTTP client, customer service and MobSDK in every
 * build.
 */
package com.cybenix.duty.gulldutyfreeshop.base

import android.support.multidex.MultiDexApplication
import android.util.Log
import com.atlas.functional.http.OkGoConfig
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.AppUtils
import com.telvatro.xiaoneng.CustomService
import com.mob.MobSDK
import com.tencent.bugly.crashreport.CrashReport
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager

class FreeShopApp : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        AppManager.init(this)

        if (!AppUtils.isAppDebug()) {
            Log.e("tag_ypf_App", "当前版本不为debug")
            StatService.start(this)
            // The last argument switches off the crash reporter's debug mode.
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
        } else {
            Log.e("tag_ypf_App", "当前版本为debug")
        }

        OkGoConfig.init(this)
        CustomService.getInstance().init(this)
        MobSDK.init(baseContext)


    }
}
