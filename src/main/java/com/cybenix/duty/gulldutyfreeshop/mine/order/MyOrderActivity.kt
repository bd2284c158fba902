/*
 * Shows the user's order list with three filters: review state, shop and date range. Each filter
 * picks a label from a top popup, which is mapped to an id through its map. Changing a filter
 * resets `page` to 1 and calls `getOrderByCondition`, which fires the presenter requests. Results
 * come back as EventBus events in `onEvent`. That handler either replaces or extends `dataList`,
 * advances `page`, and tells the refresh layout whether more pages may follow. The shop list also
 * arrives by event and is merged into `shopMap`.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.order

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.widget.CheckTextView
import com.cybenix.duty.baseutils.widget.HintDialog
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.baseutils.widget.SlideFromTopPopup
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.extension.isConnected
import com.cybenix.duty.gulldutyfreeshop.order.TelvaTroShopBean
import com.cybenix.duty.gulldutyfreeshop.order.OrderPresenter
import kotlinx.android.synthetic.main.activity_my_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import razerdp.basepopup.BasePopupWindow

@SuppressLint("SetTextI18n")
class MyOrderActivity : BaseActivity(){

    /**
     * Only used to judge whether a returned page is partial; it is not sent with the requests.
     */
    var pageSize = 5
    /**
     * Next page to request: reset to 1 when a filter changes and incremented after each non-empty
     * result.
     */
    var page = 1
    var stateId = -1
    var shopId = -1
    /**
     * The instances are LinkedHashMaps, so `keys` keeps insertion order and the popups list labels
     * in the order the init block adds them.
     */
    var stateMap: HashMap<String,Int> = LinkedHashMap()
    var shopMap: HashMap<String,Int> = LinkedHashMap()
    var dateMap: HashMap<String,Int> = LinkedHashMap()
    var dateId = 0

    lateinit var statePopup: SlideFromTopPopup
    lateinit var shopPopup: SlideFromTopPopup
    lateinit var datePopup: SlideFromTopPopup
    private lateinit var orderAdapter: MyOrderAdapter
    private var dataList = ArrayList<MyOrderBean>()
    lateinit var myOrderPresenter: MyOrderPresenter
    lateinit var orderPresenter: OrderPresenter

    /**
     * Runs before `onCreate`, so the maps are filled by the time `initView` builds the popups from
     * their keys.
     */
    init {
        stateMap["全部"] = -1
        stateMap["待审核"] = 0
        stateMap["已初审"] = 1
        stateMap["重复订单"] = 2
        stateMap["预审失败"] = 3
        stateMap["已终审"] = 4
        stateMap["终审失败"] = 5
        stateMap["已汇款"] = 6
        stateMap["延时汇款"] = 7
        stateMap["已关闭"] = 8

        // Only the all-shops entry exists at start; real shops are added when the shop list event
        // arrives.
        shopMap["全部免税店"] = -1

        dateMap["全部日期"] = 0
        dateMap["最近30天"] = 1
        dateMap["最近7天"] = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order)
        EventBus.getDefault().register(this)

        // Order matters: `initView` creates the presenters, popups and adapter that `initData` and
        // `initEvent` use through lateinit fields.
        initView()
        initData()
        initEvent()
    }

    private fun initData(){
        getOrderByCondition()
    }

    @SuppressLint("RestrictedApi")
    private fun initView(){
        // Both presenters get this class, matching the `className` that `onEvent` compares against
        // `simpleName`.
        myOrderPresenter = MyOrderPresenter(this::class)
        orderPresenter = OrderPresenter(this::class)

        // Each popup gets a snapshot list of the keys; later additions to `shopMap` reach the
        // popup only through `notifyAdapter`.
        statePopup = SlideFromTopPopup(this, ArrayList(stateMap.keys))
        shopPopup = SlideFromTopPopup(this, ArrayList(shopMap.keys))
        datePopup = SlideFromTopPopup(this, ArrayList(dateMap.keys))
        orderAdapter = MyOrderAdapter(R.layout.item_my_order_list, dataList)
        rcvMineOrder.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        orderAdapter.bindToRecyclerView(rcvMineOrder)
        rcvMineOrder.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(resources.getDrawable(R.drawable.divider_recyclerview))
        })
    }

    private fun initEvent(){
        tbMineOrder.setOnBackClickListener(object : OnBackClickListener{
            override fun onClick() = finish()
        })

        tvMineOrderAllState.setOnCheckTextClickListener(object : CheckTextView.OnCheckTextClickListener{
            override fun onClick() = showPopup(0)
        })

        tvMineOrderAllShop.setOnCheckTextClickListener(object : CheckTextView.OnCheckTextClickListener{
            override fun onClick() = showPopup(1)
        })

        tvMineOrderDate.setOnCheckTextClickListener(object : CheckTextView.OnCheckTextClickListener{
            override fun onClick() = showPopup(2)
        })

        statePopup.setOnPopItemClickListener(object : SlideFromTopPopup.OnPopItemClickListener{
            override fun onItemClickListener(itemStr: String) {
                statePopup.dismiss()
                tvMineOrderAllState.text = itemStr
                // A label missing from the map still updates the text but starts no query.
                stateMap[itemStr]?.let {
                    stateId = it
                    page = 1
                    getOrderByCondition()
                }
            }
        })

        statePopup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                // Restores the filter's CheckTextView after the popup closes, whether or not an
                // item was chosen.
                tvMineOrderAllState.initView()
            }
        })

        shopPopup.setOnPopItemClickListener(object : SlideFromTopPopup.OnPopItemClickListener{
            override fun onItemClickListener(itemStr: String) {
                shopPopup.dismiss()
                tvMineOrderAllShop.text = itemStr
                shopMap[itemStr]?.let {
                    shopId = it
                    page = 1
                    getOrderByCondition()
                }
            }
        })

        shopPopup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                tvMineOrderAllShop.initView()
            }
        })

        datePopup.setOnPopItemClickListener(object : SlideFromTopPopup.OnPopItemClickListener{
            override fun onItemClickListener(itemStr: String) {
                datePopup.dismiss()
                tvMineOrderDate.text = itemStr
                dateMap[itemStr]?.let {
                    dateId = it
                    page = 1
                    getOrderByCondition()
                }
            }
        })

        datePopup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                tvMineOrderDate.initView()
            }
        })

        orderAdapter.setOnItemChildClickListener{
            adapter, view, position ->
                when(view.id){
                    R.id.rlMyOrderItemRoot ->{
                        // Opens the detail screen with the clicked bean passed under the key
                        // "myOrderBean".
                        var myOrderBean = adapter.data[position] as MyOrderBean
                        val intent = Intent(this,MyOrderDetailActivity::class.java)
                        intent.putExtra("myOrderBean",myOrderBean)
                        startActivity(intent)
                    }
                    R.id.imgMyOrderItemStateHint ->{
                        var myOrderBean = adapter.data[position] as MyOrderBean
                        // Picks the explanation shown for the order's status code; codes 1, 5, 7
                        // and any unknown code give an empty text, and code 8 shows the order's
                        // own remark.
                        var text = when(myOrderBean.status){
                            0 -> "审核人员根据您上传的小票，为您录入团号、票号、以及金额等信息"
                            1 -> ""
                            2 -> "该笔小票已上传或有相同订单，可联系客服进行确认"
                            3 -> "小票信息不准确或者团号出现错误"
                            4 -> "审核人员最终确认您的信息无误，进入汇款阶段。如您没有填写收款信息，请在“我的”--“收款信息”中设置"
                            5 -> ""
                            6 -> "已成功汇入您的默认收款账户，期待下次与您的相遇"
                            7 -> ""
                            8 -> myOrderBean.remark!!
                            else -> ""
                        }

                        HintDialog(this)
                                .setTitle("订单状态说明")
                                .setContent(text)
                                .setCancelButtonVisibility(View.GONE)
                                .show()
                    }
                }
        }

        // Offline, the footer is just closed so it does not spin; online, the next page loads
        // without the loading dialog.
        srlMyOrder.setOnLoadMoreListener {
            if (isConnected())
                getOrderByCondition(false)
            else
                srlMyOrder.finishLoadMore()
        }

    }
    @SuppressLint("HandlerLeak")
    private fun showPopup(tag: Int){
        // Collapses the app bar at once, without animation. The popup is then shown 100 ms later
        // anchored to the toolbar, so it opens below the toolbar in its collapsed position.
        apbMineOrder.setExpanded(false,false)
        Handler().postDelayed(object : Runnable{
            override fun run() {
                // Tags 0, 1 and 2 match the state, shop and date filters; any other tag shows
                // nothing.
                when(tag){
                    0 ->{
                        statePopup.showPopupWindow(llMineOrderToolBar.id)
                    }
                    1 ->{
                        shopPopup.showPopupWindow(llMineOrderToolBar.id)
                    }
                    2 ->{
                        datePopup.showPopupWindow(llMineOrderToolBar.id)
                    }
                }
            }
        },100)

    }

    /**
     * Does nothing when offline, so no loading dialog appears and no request is sent.
     */
    fun getOrderByCondition(isShowLoading: Boolean = true) {
        if (isConnected()){
            if(isShowLoading) showLoading()

            var t = "dateId: $dateId  stateId:  $stateId  shopId:  $shopId   page:   $page"
            Log.d("tag_ypf_orderList",t)

            // Requests the shop list on every query, so `shopMap` is refreshed each time the
            // filters or page change.
            orderPresenter.postTelvaTroShopBean()

            // All four values go out as strings; `page` is the activity's current page, which the
            // success event later echoes as `eventEntity.page`.
            myOrderPresenter.getMyOrder(dateId.toString(),stateId.toString(),shopId.toString(),page.toString())

            myOrderPresenter.getMyOrderTopInfo(dateId.toString(),stateId.toString(),shopId.toString(),page.toString())
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(eventEntity: TourEventEntity<*>) {
        super.onEvent(eventEntity)

        // Events are shared on the default bus, so each branch except the error one checks that
        // `className` names this activity before acting.
        if(eventEntity.tag == "postMyOrderSuccessful") {
            if (eventEntity.className == this@MyOrderActivity::class.simpleName) {
                val dataBean = eventEntity.data as List<MyOrderBean>

                // Uses the page carried by the event, not the field, to decide between replacing
                // and appending. With `page` 1, a result of 5 orders replaces the list and makes
                // `page` 2.
                if (eventEntity.page == 1) {
                    dataList.clear()

                    if (dataBean.isNotEmpty()){
                        srlMyOrder.setEnableLoadMore(true)
                        dataList.addAll(dataBean)
                        page++
                        orderAdapter.notifyDataSetChanged()

                        // A partial page only finishes loading; otherwise more data is allowed
                        if (1 <= dataBean.size && pageSize - 1 >= dataBean.size) {
                            srlMyOrder.finishLoadMore()
                        } else {
                            srlMyOrder.finishLoadMore()
                            srlMyOrder.setNoMoreData(false)
                        }
                    }else{
                        // An empty first page leaves one `MyOrderBean(1)` in the list and turns
                        // load-more off until a later first page has data.
                        dataList.add(MyOrderBean(1))
                        orderAdapter.notifyDataSetChanged()
                        srlMyOrder.finishLoadMore()
                        srlMyOrder.setNoMoreData(true)
                        srlMyOrder.setEnableLoadMore(false)
                    }

                } else {
                    if (dataBean.isNotEmpty()) {
                        dataList.addAll(dataBean)
                        page++
                        orderAdapter.notifyDataSetChanged()

                        // With `pageSize` 5, a page of 1 to 4 items only finishes the footer,
                        // while 5 or more also re-allows more data. For example, 3 items means a
                        // partial page.
                        if (1 <= dataBean.size && pageSize - 1 >= dataBean.size) {
                            srlMyOrder.finishLoadMore()
                        } else {
                            srlMyOrder.finishLoadMore()
                            srlMyOrder.setNoMoreData(false)
                        }
                    } else {
                        // An empty later page marks the end, so the footer shows no-more-data;
                        // `page` is not advanced.
                        srlMyOrder.finishLoadMore()
                        srlMyOrder.setNoMoreData(true)
                    }
                }
            }
        }else if (eventEntity.tag == "postMyOrderError"){
            // Only the footer is closed here; the list and `page` stay as they were.
            srlMyOrder.finishLoadMore()
        }else if (eventEntity.tag == "postMyOrderTopInfoSuccessful") {
            if (eventEntity.className == this@MyOrderActivity::class.simpleName) {
                updateMemberInfo(eventEntity.data as MyOrderTopInfoBean)
            }
        }else if (eventEntity.tag == "telvaTroShopList") {
            if (eventEntity.className == this@MyOrderActivity::class.simpleName) {
                val dataBean = eventEntity.data as List<TelvaTroShopBean>

                for (item in dataBean) {
                    // Shops without a title are skipped, since the title is the map key and the
                    // popup label.
                    val title = item.title ?: continue
                    val shopId = item.id

                    // A title already present keeps its place in the LinkedHashMap but takes the
                    // new id.
                    shopMap.put(title,shopId)
                }

                // Rebuilds the popup's labels from the whole map, so the all-shops entry stays
                // first.
                val tempList: ArrayList<String> = ArrayList(shopMap.keys)
                shopPopup.notifyAdapter(tempList)
            }
        }
    }

    private fun updateMemberInfo(memberInfoBean: MyOrderTopInfoBean){
        tvMineOrderWaitReRMB.text = "${memberInfoBean.money_to_send}"
        tvMineOrderUSD.text = "${memberInfoBean.money_usd}"
        tvMineOrderKRW.text = "${memberInfoBean.money_krw}"
        // Only the sent amount gets a leading plus sign; the other three values are shown as they
        // are.
        tvMineOrderHasRe.text = "+${memberInfoBean.money_has_sent}"
    }
}
