/*
 * Screen listing one brand's items: it reads the brand id and title from the launching intent,
 * asks HomePresenter for the brand detail when online, and fills its RecyclerView from the bus
 * event carrying the result. The order in onCreate matters, because bus registration and the
 * presenter come before the request, and the adapter must exist before any reply arrives. It
 * unregisters from the bus in onDestroy.
 */
package com.cybenix.duty.gulldutyfreeshop.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.blankj.utilcode.util.TimeUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.extension.isConnected
import kotlinx.android.synthetic.main.activity_brand_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat

/**
 * 品牌详情页
 */
class BrandDetailActivity : BaseActivity() {

    /**
     * -1 marks a missing "brand_id" extra, and postData then sends no request.
     */
    private var brandId = -1
    private var brandTitle = ""

    private var dataList = ArrayList<TelvaTro>()

    private lateinit var adapter: BrandDetailListAdapter

    private lateinit var homePresenter: HomePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_detail)
        initData()
        initView()
        initEvent()
        postData()
    }

    private fun postData() {
        if (isConnected()) {
            if (brandId != -1) {
                showLoading()
                homePresenter.postBrandDetail(brandId)
            }
        }
    }

    private fun initEvent() {
        tbBrandDetail.setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                finish()
            }
        })
    }

    private fun initView() {
        tbBrandDetail.setTitle(brandTitle)
        // The header date is the device's current day, not a date taken from the response.
        tvBrandDetailDate.text = TimeUtils.millis2String(System.currentTimeMillis(), SimpleDateFormat("yyyy-MM-dd"))
        rcvBrandDetail.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = BrandDetailListAdapter(R.layout.item_duty_free_search_adapter, dataList)
        adapter.bindToRecyclerView(rcvBrandDetail)
    }

    private fun initData() {
        EventBus.getDefault().register(this)

        homePresenter = HomePresenter(BrandDetailActivity::class)

        brandId = intent.getIntExtra("brand_id", -1)
        brandTitle = intent.getStringExtra("brand_title")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(eventEntity: TourEventEntity<*>) {
        super.onEvent(eventEntity)
        // The className check keeps this screen from reacting to brand detail results tagged for
        // another class name.
        if (eventEntity.tag == "postBrandDetailSuccessful" && this@BrandDetailActivity::class.java.simpleName == eventEntity.className) {
            val bean = eventEntity.data as BrandDetailBean
            val l = bean.data

            // The list given to the adapter is cleared and refilled in place, and a null list in
            // the response leaves it empty.
            dataList.clear()
            dataList.addAll(l ?: emptyList())

            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
