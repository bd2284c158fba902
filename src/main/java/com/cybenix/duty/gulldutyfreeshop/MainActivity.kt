/*
 * Hosts three fragments in a pager and keeps the bottom tabs' colours in step with the page
 * through showPage(), which every tab tap and the home event go through. It registers on the event
 * bus in onCreate and unregisters in onDestroy. Events tagged changeViewByHome switch to the order
 * page, open image selection for a receipt, or open the order list. A successful receipt pick is
 * passed on to the posting screen.
 */
package com.cybenix.duty.gulldutyfreeshop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.TextView
import com.cybenix.duty.baseutils.base.BaseFragmentPagerAdapter
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.extension.isLogin
import com.cybenix.duty.gulldutyfreeshop.extension.openImageOrCameraSelect
import com.cybenix.duty.gulldutyfreeshop.home.HomeFragment
import com.cybenix.duty.gulldutyfreeshop.mine.order.MyOrderActivity
import com.cybenix.duty.gulldutyfreeshop.order.OrderFragment
import com.cybenix.duty.gulldutyfreeshop.post.PostReceiptActivity
import com.cybenix.duty.gulldutyfreeshop.service.ServiceFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页：首页 / 预约 / 客服 三个页面，由底栏切换
 */
class MainActivity : BaseActivity() {

    companion object {
        const val REQUEST_CODE_POST_RECEIPT = 888
    }

    private lateinit var tabs: List<TextView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)
        vpMain.adapter = BaseFragmentPagerAdapter<Fragment>(this)
            .initFragments(arrayListOf(HomeFragment(), OrderFragment(), ServiceFragment()))
        // The tab order must match the fragment order above, because each tab's index is used as
        // the pager position.
        tabs = listOf(tvMainHome, tvMainOrder, tvMainService)
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showPage(index) } }
        showPage(0)
    }

    private fun showPage(position: Int) {
        vpMain.currentItem = position
        // Only the tab at position turns red; every other tab goes back to the normal colour.
        tabs.forEachIndexed { index, tab ->
            tab.setTextColor(resources.getColor(if (index == position) R.color.themeRed else R.color.mainTabNormal))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(tourEventEntity: TourEventEntity<*>) {
        super.onEvent(tourEventEntity)
        if (tourEventEntity.tag == "changeViewByHome") {
            // For this tag, data must be an Int or the cast throws. Values other than 0, 1 and 2
            // are ignored, and the two actions behind isLogin() run only when it returns true.
            when (tourEventEntity.data as Int) {
                0 -> showPage(1)
                1 -> if (isLogin()) openImageOrCameraSelect(this, REQUEST_CODE_POST_RECEIPT)
                2 -> if (isLogin()) startActivity(Intent(this, MyOrderActivity::class.java))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PostReceiptActivity reads the picked images from its own intent with Matisse.
        if (requestCode == REQUEST_CODE_POST_RECEIPT && resultCode == Activity.RESULT_OK && data != null) {
            startActivity(Intent(this, PostReceiptActivity::class.java).putExtras(data))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
