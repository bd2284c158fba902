/*
 * Shows one tall image in a scrolling screen with a back-button title bar, plus a second title bar
 * that fades in as the user scrolls. onCreate wires the listeners first, then posts the image
 * sizing and the Glide load to the main looper, so they run after onCreate returns. A loading
 * indicator is shown before the load and hidden when Glide delivers the image.
 */
package com.cybenix.duty.gulldutyfreeshop.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.widget.NestedScrollView
import android.util.Log
import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.baseutils.widget.TitleBar
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity

class QuestionSetActivity : BaseActivity() {

    /**
     * Scroll distance in pixels over which the overlay title bar fades in. It is a Float so that
     * scrollY / dis in the listener gives a fractional alpha instead of integer division; for
     * example, scrollY 300 gives 0.5.
     */
    var dis = 600f
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_set)
        initEvent()
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        Handler(Looper.getMainLooper())
            .post(object : Runnable {
                @SuppressLint("CheckResult")
                override fun run() {
                    val layoutParams = findViewById<ImageView>(R.id.imgQuestion).layoutParams
                    Log.d("tag_ypf_img", "$screenWidth")
                    layoutParams.width = screenWidth
                    // The view is sized to a fixed 1:6 width-to-height ratio, so a 1080-pixel-wide
                    // screen gets a 1080 by 6480 view.
                    layoutParams.height = screenWidth * 6
                    findViewById<ImageView>(R.id.imgQuestion).layoutParams = layoutParams
                    showLoading()
                    // override asks Glide for a decoded size of half the screen's width and
                    // height, for example 540 by 960 on a 1080 by 1920 screen.
                    Glide.with(this@QuestionSetActivity).load(R.mipmap.question_set_new)
                        .override(screenWidth / 2, screenHeight / 2)
                        .into(object : GlideDrawableImageViewTarget(findViewById<ImageView>(R.id.imgQuestion)) {
                            override fun onResourceReady(resource: GlideDrawable?, animation: GlideAnimation<in GlideDrawable>?) {
                                super.onResourceReady(resource, animation)
                                hideLoading()
                            }
                        })

                }
            })

    }


    private fun initEvent() {

        findViewById<TitleBar>(R.id.tbQuestionSet).setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                finish()
            }

        })
        findViewById<NestedScrollView>(R.id.nscQuestion).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Fade in the overlay title bar over the first `dis` pixels of scrolling
                findViewById<TitleBar>(R.id.tbAlphaQuestionSet).alpha = (if (scrollY < dis) scrollY / dis else 1F)
            }

        })
    }
}
