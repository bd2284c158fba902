package com.atlas.functional.http

import android.app.Application
import com.lzy.okgo.OkGo
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object OkGoConfig {
    /** Gives OkGo its client: 15 s to connect, 30 s to read or write (uploads carry images). */
    @JvmStatic
    fun init(app: Application) {
        OkGo.getInstance().setOkHttpClient(
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
        )
    }
}
