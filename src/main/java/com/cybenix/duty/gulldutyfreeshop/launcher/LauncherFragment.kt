/*
 * Shows one image page of the launch pager. When a page is marked as the last one, tapping its
 * image opens the main activity and closes the launcher. initView reads both fields when the view
 * is built.
 */
package com.cybenix.duty.gulldutyfreeshop.launcher

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import com.cybenix.duty.gulldutyfreeshop.MainActivity
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseFragment
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager

class LauncherFragment : BaseFragment() {
    var imageId: Int? = -1
    var isLastLauncherImage = false

    override fun initView() {
        // Both null and -1 mean no image was set, so the layout's own image stays.
        if (imageId != null && imageId != -1) {
            view!!.findViewById<ImageView>(R.id.imgLauncherPhoto).setImageResource(imageId!!)
        }
        if (isLastLauncherImage) {
            view!!.findViewById<ImageView>(R.id.imgLauncherPhoto).setOnClickListener {
                // The tap only acts when AppManager.isNotContinuousClick returns true.
                if (AppManager.isNotContinuousClick(context!!)) {
                    val intent = Intent()
                    intent.setClass(activity as Context, MainActivity::class.java)
                    activity?.startActivity(intent)
                    // Finishing removes the launcher from the back stack, so Back from the main
                    // activity does not return here.
                    activity?.finish()
                }
            }
        }
    }

    fun setIsLastLauncherImage(isLastLauncherImage: Boolean) {
        this.isLastLauncherImage = isLastLauncherImage
    }

    fun setImageId(imageId: Int) {
        this.imageId = imageId
    }

    override fun getLayoutId() = R.layout.fragment_launcher
}
