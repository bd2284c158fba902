/*
 * Lets the user edit a nickname, prefilled from the nickName intent extra, and sends it through
 * MinePresenter when the toolbar's right button is tapped. The screen closes itself only when a
 * postMemberInfoSuccessful event tagged with this class's simple name arrives on the EventBus. For
 * that reason it stays subscribed from onCreate until onDestroy.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.setting

import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.baseutils.widget.OnRightClickListener
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.extension.isConnected
import com.cybenix.duty.gulldutyfreeshop.mine.MinePresenter
import kotlinx.android.synthetic.main.activity_change_nike_name.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChangeNikeNameActivity : BaseActivity() {
    lateinit var minePresenter: MinePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_nike_name)
        // initData must run before initEvent so that minePresenter is set before any click can
        // reach changeNikeName; otherwise the lateinit access would throw.
        initData()
        initEvent()
    }

    private fun initData() {
        EventBus.getDefault().register(this)
        // Passing this class makes the presenter tag its events with ChangeNikeNameActivity, which
        // onEvent matches below.
        minePresenter = MinePresenter(ChangeNikeNameActivity::class)

        val nickName = intent.getStringExtra("nickName")
        if (!TextUtils.isEmpty(nickName)) {
            edtChangeNikeName.setText(nickName)
        }
    }

    private fun initEvent() {
        tbChangeNikeName.setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                finish()
            }
        })
        tbChangeNikeName.setOnRightClickListener(object : OnRightClickListener {
            override fun onClick() {
                changeNikeName()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(tourEventEntity: TourEventEntity<*>) {
        // BaseActivity's handler runs for every event before this screen's own tag and class
        // check.
        super.onEvent(tourEventEntity)
        if (tourEventEntity.tag == "postMemberInfoSuccessful" &&
                tourEventEntity.className == ChangeNikeNameActivity::class.simpleName) {
            finish()
        }
    }

    private fun changeNikeName() {
        val nikeName = edtChangeNikeName.text.toString()
        // TextUtils.isEmpty rejects only a zero-length string, so a name made of spaces is still
        // sent.
        if (TextUtils.isEmpty(nikeName)) {
            ToastUtils.showShort("请输入昵称")
            return
        }
        if (isConnected()) {
            minePresenter.postMemberInfo(nikeName)
        }
    }
}
