/*
 * Popup that shares a fixed webpage to WeChat chat or WeChat Moments through ShareSDK.
 * onCreateContentView inflates the layout and stores the two share rows. bindEvent, run from init,
 * then builds a shared result listener and attaches a click handler to each row. Each handler
 * fills Platform.ShareParams, registers the listener, starts the share and dismisses the popup.
 * The popup slides in and out over 500 ms.
 */
package com.cybenix.duty.gulldutyfreeshop.widget

import android.content.Context
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.cybenix.duty.gulldutyfreeshop.R

import java.util.Date

import razerdp.basepopup.BasePopupWindow

/**
 * 说 明：分享弹出窗
 */
class SharePopup(context: Context) : BasePopupWindow(context) {
    lateinit var rootView: View
    var onFinishClickListener: OnClickFinishListener? = null
    lateinit var platformActionListener: PlatformActionListener
    lateinit var wxShareView: LinearLayout
    lateinit var wxMomentShareView: LinearLayout

    /**
     * bindEvent reads the lateinit wxShareView and wxMomentShareView, which are assigned only in
     * onCreateContentView. If that method has not run before this block, the access throws
     * UninitializedPropertyAccessException.
     */
    init {
        bindEvent()
    }

    /**
     * The dismiss animation uses the same offsets reversed, 1f to 0f in and 0f to 1f out, so the
     * content moves in and out along the same path.
     */
    override fun onCreateShowAnimation(): Animation {
        return getTranslateVerticalAnimation(1f, 0f, 500)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1f, 500)
    }

    override fun onCreateContentView(): View {
        rootView = createPopupById(R.layout.share_dialog_layout)
        wxShareView = rootView.findViewById(R.id.llShareDialogWX)
        wxMomentShareView = rootView.findViewById(R.id.llShareDialogWXMoment)

        return rootView
    }

    override fun onDismiss() {
        super.onDismiss()
    }


    /**
     * 绑定事件
     */
    private fun bindEvent() {
        // All three callbacks only write a log line under tag_ypf_share. Nothing is passed to the
        // caller, and the result map is not read.
        platformActionListener = object : PlatformActionListener {
            override fun onComplete(platform: Platform?, action: Int, result: HashMap<String, Any>?) {

                Log.d("tag_ypf_share", "分享成功")
            }

            override fun onCancel(platform: Platform?, action: Int) {
                Log.d("tag_ypf_share", "分享取消")
            }

            override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
                Log.d("tag_ypf_share", "分享失败")
            }
        }


        // Builds webpage-type share params with a fixed text, title and link, then hands them to
        // the WeChat platform.
        wxShareView.setOnClickListener { v ->
            val wechat = ShareSDK.getPlatform(Wechat.NAME)
            val sp = Platform.ShareParams()

            //设置分享内容
            sp.setText("海鸥免税店返点APP，品类全，返利高")
            //设置分享的标题
            sp.setTitle("海鸥免税店，来喽！")

            sp.setUrl("www.shop.example")// 分享跳转的网页地址

            //设置该次分享的形式为网页
            sp.setShareType(Platform.SHARE_WEBPAGE)
            // This must be set before share is called, or the outcome of this share does not reach
            // platformActionListener.
            wechat.setPlatformActionListener(platformActionListener)
            //执行图文分享
            wechat.share(sp)
            // The popup closes right after share is called and does not wait for a result, which
            // comes only through platformActionListener.
            dismiss()
        }
        // Matches the WeChat handler except that the platform is WechatMoments. The text, title
        // and link are duplicated, so a change to one handler must be made in both.
        wxMomentShareView.setOnClickListener { v ->
            val wechat = ShareSDK.getPlatform(WechatMoments.NAME)
            val sp = Platform.ShareParams()

            //设置分享内容
            sp.setText("海鸥免税店返点APP，品类全，返利高")
            //设置分享的标题
            sp.setTitle("海鸥免税店，来喽！")
            sp.setUrl("www.shop.example")// 分享跳转的网页地址

            //设置该次分享的形式为网页
            sp.setShareType(Platform.SHARE_WEBPAGE)
            wechat.setPlatformActionListener(platformActionListener)
            //执行图文分享
            wechat.share(sp)
            dismiss()
        }

    }



    interface OnClickFinishListener {
        fun finishClick(startDate: Date?, endDate: Date?)
    }

}
