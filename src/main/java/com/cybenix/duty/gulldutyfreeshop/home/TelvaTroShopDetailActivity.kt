/*
 * Shows the detail list for one shop whose id arrives as an Int intent extra. The presenter
 * request starts in initData, and the result comes back as an EventBus event. That event is posted
 * through a main-looper Handler and copied into the list shared with the adapter. The adapter and
 * header views are set up in onCreate before initData runs, because notifyAdapter writes into
 * both. A view's alpha follows the scroll of the list header.
 */
package com.cybenix.duty.gulldutyfreeshop.home

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_duty_free_shop_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TelvaTroShopDetailActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key for the shop id; initData reads it with a default of -1, so a missing
         * extra loads nothing.
         */
        const val DUTY_FREE_SHOP_DETAIL_ID: String = "telvaTroShopDetailId"
    }

    lateinit var homePresenter: HomePresenter
    //适配器
    lateinit var adapter: TelvaTroDetailAdapter
    lateinit var tvTelvaTroShopName: TextView
    lateinit var tvTelvaTroShopDate: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_duty_free_shop_detail)
        // 注册EventBus
        EventBus.getDefault().register(this)
        homePresenter = HomePresenter(this::class)

        //初始化免税品列表
        adapter = TelvaTroDetailAdapter(R.layout.item_duty_free_detail_adapter, telvaTroDetailListData)
        //设置rcv的布局管理器
        rcvTelvaTroShopDetail.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The header view is inflated with no parent and its text views are bound before initData,
        // so notifyAdapter can set the name once data arrives.
        adapter.bindToRecyclerView(rcvTelvaTroShopDetail)
        val headView = LayoutInflater.from(this).inflate(R.layout.duty_free_detail_head, null)
        tvTelvaTroShopDate = headView.findViewById(R.id.tvTelvaTroShopDate)
        tvTelvaTroShopName = headView.findViewById(R.id.tvTelvaTroShopName)
        adapter.addHeaderView(headView)
        //设置标准返点率的日期
        val now = System.currentTimeMillis()
        // Today's date from the device clock, formatted with the default locale and time zone.
        val date = TimeUtils.millis2String(now, SimpleDateFormat("yyyy-MM-dd"))
        tvTelvaTroShopDate.text = date
        initEvent()
        initData()
    }

    /**
     * The adapter is built around this list instance, so notifyAdapter must change its contents in
     * place rather than replace it.
     */
    private val telvaTroDetailListData = arrayListOf<TelvaTroShopDetailItemBean>()
    //初始化数据
    private fun initData() {
        //得到点击的商场ID
        val telvaTroShopDetailId = intent.getIntExtra(DUTY_FREE_SHOP_DETAIL_ID, -1)
        // With no id, nothing is requested and no toast is shown.
        if (telvaTroShopDetailId != -1) {
            if (NetworkUtils.isConnected()) {
                showLoading()
                homePresenter.postReRateDetail(telvaTroShopDetailId)
            } else {
                ToastUtils.showShort(resources.getString(R.string.net_work_error))
            }
        }
    }


    private fun initEvent() {
        tbTelvaTroShopDetail.setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                finish()
            }
        })
        rcvTelvaTroShopDetail.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                var alpha = 1f
                val layoutManager = rcvTelvaTroShopDetail.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                if (firstVisibleItemPosition == 0) {
                    val firstVisibleItem = layoutManager.findViewByPosition(firstVisibleItemPosition)!!
                    // Position is 0 here, so this reduces to -top, which grows as the header
                    // scrolls up. For example, a 400px header at top -100 gives 100, which is
                    // below 200, so alpha = 100/200 = 0.5. Once half the header is off-screen, or
                    // it is fully scrolled away, alpha stays 1. Integer division means a header of
                    // height 0 or 1 never enters the branch, which avoids dividing by zero.
                    val height = firstVisibleItem.height * firstVisibleItemPosition - firstVisibleItem.top
                    Log.d("tag_ypf_1234", "$height")
                    if (Math.abs(height) < firstVisibleItem.height / 2 && firstVisibleItemPosition == 0) {
                        alpha = Math.abs(height).toFloat() / (firstVisibleItem.height / 2)
                    }
                    vTelvaTroShopDetail.alpha = alpha
                } else {
                    vTelvaTroShopDetail.alpha = alpha
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(eventEntity: TourEventEntity<*>) {
        super.onEvent(eventEntity)
        // Only detail results tagged for this activity's simple class name are taken; other events
        // fall through to the base class.
        if (eventEntity.tag == "telvaTroShopDetail"
                && eventEntity.className == this::class.java.simpleName) {
            val telvaTroShopDetail = eventEntity.data as TelvaTroShopDetail
            // The what code must match the case in handleMessage, or the message is silently
            // dropped.
            handler.obtainMessage(1048576, telvaTroShopDetail).sendToTarget()
        }
    }

    /**
     * This is a property initializer, so it exists before onCreate registers for events, even
     * though it is declared below onEvent.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                1048576 -> {
                    val telvaTroShopDetail = msg!!.obj as TelvaTroShopDetail
                    notifyAdapter(telvaTroShopDetail)
                }
            }
        }
    }

    /**
     * A null detail changes nothing. A null list still updates the title but keeps the previous
     * rows.
     */
    private fun notifyAdapter(telvaTroShopDetail: TelvaTroShopDetail?) {
        if (telvaTroShopDetail != null) {
            tvTelvaTroShopName.text = telvaTroShopDetail.telvatro_title
            val list = telvaTroShopDetail.data
            if (list != null) {
                telvaTroDetailListData.clear()
                telvaTroDetailListData.addAll(list)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
