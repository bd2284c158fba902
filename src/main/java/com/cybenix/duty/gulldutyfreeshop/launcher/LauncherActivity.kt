/*
 * Builds one LauncherFragment per image, in list order, and hands them to the pager. Only the
 * fragment for the final image is flagged as last, so adding images to the list moves that flag
 * with no other change.
 */
package com.cybenix.duty.gulldutyfreeshop.launcher

import android.os.Bundle
import android.support.v4.app.Fragment
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import kotlinx.android.synthetic.main.activity_launcher.*

/**
 * 引导页：最后一页点击后进入 MainActivity（由 LauncherFragment 处理）
 */
class LauncherActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        val images = listOf(R.drawable.launcher_1, R.drawable.launcher_2, R.drawable.launcher_3)
        val fragments = ArrayList<Fragment>()
        // With three images, index 2 is the one flagged as last.
        images.forEachIndexed { index, imageId ->
            val fragment = LauncherFragment()
            fragment.setImageId(imageId)
            fragment.setIsLastLauncherImage(index == images.size - 1)
            fragments.add(fragment)
        }
        vpLauncher.adapter = LaunchVpAdapter(supportFragmentManager, fragments)
    }
}
