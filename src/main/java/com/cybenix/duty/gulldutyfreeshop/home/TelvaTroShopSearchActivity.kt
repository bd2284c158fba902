/*
 * Loads one shop's brand list through HomePresenter and gets the answers back on the event bus,
 * filtered by this class's simple name. A search first checks the shop id from the intent and the
 * connection, then shows loading and asks for either the full list or a text match. The answer's
 * tag decides which header view types showBean() inserts: 1 and 2 for the full list, 3 and 4 for
 * search results.
 */
package com.cybenix.duty.gulldutyfreeshop.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.inputmethod.EditorInfo
import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.extension.isConnected
import kotlinx.android.synthetic.main.activity_duty_free_shop_search.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 免税店品牌返点页：一般返点(SG)与现金返点(MG)两组品牌，可按品牌名搜索
 */
class TelvaTroShopSearchActivity : BaseActivity() {

    /**
     * -1 marks a missing intent extra; search() then does nothing.
     */
    private var telvaTroShopId = -1
    /**
     * The adapter holds this same list, so showBean() edits it in place and then notifies the
     * adapter.
     */
    private val dataList = ArrayList<SearchBean.DataBean.ShopBean>()
    private lateinit var adapter: TelvaTroSearchAdapter
    private lateinit var homePresenter: HomePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_duty_free_shop_search)
        EventBus.getDefault().register(this)
        homePresenter = HomePresenter(TelvaTroShopSearchActivity::class)
        telvaTroShopId = intent.getIntExtra(TelvaTroShopDetailActivity.DUTY_FREE_SHOP_DETAIL_ID, -1)

        adapter = TelvaTroSearchAdapter(this, dataList)
        rcvTelvaTroShopSearch.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter.bindToRecyclerView(rcvTelvaTroShopSearch)

        tbTelvaTroShopSearch.setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                finish()
            }
        })
        tvTelvaTroShopSearch.setOnClickListener { search() }
        // Returning true only for the search action consumes that action; other IME actions keep
        // their default handling.
        etTelvaTroShopSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        // This first call runs with an empty field, so the screen opens on the full brand list.
        search()
    }

    /**
     * An empty field loads the shop's full brand list; any text asks for the matching brands.
     */
    private fun search() {
        if (telvaTroShopId == -1) return
        if (!isConnected()) {
            ToastUtils.showShort(resources.getString(R.string.net_work_error))
            return
        }
        val text = etTelvaTroShopSearch.text.toString().trim()
        showLoading()
        if (text.isEmpty()) {
            homePresenter.postReRateDetailNew(telvaTroShopId)
        } else {
            homePresenter.searchByText(telvaTroShopId, text)
        }
    }

    /**
     * Lays the list out as the adapter expects: a header, the sg brands, a header, the mg brands;
     * dataCount is the sg count, so the rows up to it show the sg rebate.
     */
    private fun showBean(bean: SearchBean, sgHeader: Int, mgHeader: Int) {
        tbTelvaTroShopSearch.setTitle(bean.telvatro_title)
        // A missing data block or a missing group becomes an empty list, so both headers are still
        // added.
        val sg = bean.data?.sg ?: arrayListOf()
        val mg = bean.data?.mg ?: arrayListOf()
        dataList.clear()
        dataList.add(SearchBean.DataBean.ShopBean().apply { viewType = sgHeader })
        dataList.addAll(sg)
        dataList.add(SearchBean.DataBean.ShopBean().apply { viewType = mgHeader })
        dataList.addAll(mg)
        // For example, 3 sg and 2 mg brands give 7 rows (header, 3 sg, header, 2 mg), with
        // dataCount 3 and dataCountMg 2.
        adapter.dataCount = sg.size
        adapter.dataCountMg = mg.size
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(tourEventEntity: TourEventEntity<*>) {
        super.onEvent(tourEventEntity)
        // Other screens share the bus, so only events that name this class are handled.
        if (tourEventEntity.className != TelvaTroShopSearchActivity::class.java.simpleName) return
        when (tourEventEntity.tag) {
            HomePresenter.DUTY_FREE_SHOP_DETAIL -> showBean(tourEventEntity.data as SearchBean, 1, 2)
            HomePresenter.SEARCH_SUCCESSFUL -> showBean(tourEventEntity.data as SearchBean, 3, 4)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
