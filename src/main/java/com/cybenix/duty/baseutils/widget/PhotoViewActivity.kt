/*
 * Shows one image in a zoomable PhotoView, taking a file path and a URL from the launching
 * intent's extras under the two companion keys. onCreate styles the status bar and inflates the
 * layout, then calls initData before initView because the loading step reads the fields that
 * initData fills.
 */
package com.cybenix.duty.baseutils.widget

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.cybenix.duty.baseutils.R

import java.io.File

class PhotoViewActivity : AppCompatActivity() {

    var photoPath: String? = null
    var photoUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarAlpha(this, 255)
        BarUtils.setStatusBarLightMode(this.window, true)
        setContentView(R.layout.activity_photo_view)
        initData()
        initView()
    }

    // A local file takes precedence; the URL is used when no existing file is given.
    private fun initView() {
        // Copying the mutable property to a local lets the null check smart-cast it.
        val path = photoPath
        if (path != null && File(path).exists()) {
            Glide.with(this).load(File(path)).into(this.findViewById<PhotoView>(R.id.pvPhotoView))
        } else if (photoUrl != null) {
            Glide.with(this).load(photoUrl).into(this.findViewById<PhotoView>(R.id.pvPhotoView))
        }
    }

    private fun initData() {
        photoPath = this.intent.getStringExtra(PHOTO_VIEW_PATH)
        photoUrl = this.intent.getStringExtra(PHOTO_VIEW_URL)
    }

    companion object {

        const val PHOTO_VIEW_PATH = "photoViewPath"
        const val PHOTO_VIEW_URL = "photoViewUrl"
    }
}
