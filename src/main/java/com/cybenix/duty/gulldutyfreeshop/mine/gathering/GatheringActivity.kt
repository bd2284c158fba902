/*
 * Shows the user's saved payment accounts (Alipay, bank card, WeChat) in a pull-to-refresh list
 * and lets them add, edit or unbind them. initView builds the presenter, the adapter over dataList
 * and two footer views, and initData then asks the presenter for the list when online. Results
 * come back through the EventBus subscriber onEvent, which rebuilds dataList and switches which
 * footer entries are shown. Add, edit and delete results also arrive there and each triggers a
 * fresh fetch, so the list is always rebuilt from the server reply rather than edited locally.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.gathering

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.widget.CommonDialog
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.extension.isConnected
import com.cybenix.duty.gulldutyfreeshop.widget.FirstFootViewGathering
import com.cybenix.duty.gulldutyfreeshop.widget.FootViewGathering
import kotlinx.android.synthetic.main.activity_gathering.*

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GatheringActivity : BaseActivity() {
    lateinit var gatheringPresenter:GatheringPresenter
    lateinit var adapter: GatheringListAdapter
    lateinit var firstFootViewGathering: FirstFootViewGathering
    lateinit var footViewGathering: FootViewGathering
    /**
     * The adapter is built over this same list in initView, so notifyAdapter refills it in place
     * instead of replacing it.
     */
    private var dataList = ArrayList<PayBean>()
    /**
     * Sent to the add/edit screens as the "viewType" extra; Serializable lets it go through
     * putExtra.
     */
    enum class ViewType: Serializable{
        ADD,EDIT
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gathering)
        // Registered before initData starts a fetch so the reply can reach onEvent; unregistered
        // in onDestroy.
        EventBus.getDefault().register(this)
        // initView must run first: it creates the presenter and both footer views that initData
        // and initEvent use.
        initView()
        initData()
        initEvent()
    }

    private fun initEvent() {
        tbGathering.onBackClickListener = object : OnBackClickListener {
            override fun onClick() {
                finish()
            }
        }
        footViewGathering.onItemClickListener = object :
            FootViewGathering.OnItemClickListener {
            override fun onClick(index: Int) {
                start2Add(index)
            }
        }
        firstFootViewGathering.onItemClickListener = object :
            FirstFootViewGathering.OnItemClickListener {
            override fun onClick(index: Int) {
                start2Add(index)

            }
        }

        // Pull-to-refresh fetches only when online; the list itself arrives later through onEvent.
        // Offline, the refresh ends at once.
        srlGathering.setOnRefreshListener {
            if (isConnected()) {
                 gatheringPresenter.getPayList()
            } else {
                srlGathering.finishRefresh()
            }
        }
    }

    /**
     * Index 0 opens AddWXActivity, 1 AddBankActivity, 2 AddPayActivity; unlike the edit path, no
     * "payBean" or "viewType" extra is set.
     */
    fun start2Add(index:Int){
        var intent = Intent()
        when(index){
            0->{
                intent.setClass(this,AddWXActivity::class.java)
            }
            1->{
                intent.setClass(this,AddBankActivity::class.java)
            }
            2->{
                intent.setClass(this,AddPayActivity::class.java)
            }
        }
        startActivity(intent)
    }

    private fun initData() {
        // Offline, no loading indicator is shown and no fetch is made, so the list stays empty
        // until a refresh.
        if (isConnected()){
            showLoading()
            gatheringPresenter.getPayList()
        }
    }

    private fun initView() {
        // The class passed here matters: onEvent accepts list results only when their className
        // equals this class's simple name.
        gatheringPresenter = GatheringPresenter(GatheringActivity::class)
        adapter = GatheringListAdapter(this,R.layout.item_gathering_list, dataList)
        rcvGathering.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter.bindToRecyclerView(rcvGathering)
        adapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->  // 添加addOnItemChildClickListener事件
                val id: Int = view.id
                // Unbinding needs a confirmation and a connection; offline taps on the bottom area
                // do nothing.
                if (id == R.id.rlGatheringItemBottom) {
                    if (isConnected()) {
                        CommonDialog(this).setTitle("提示信息").setContent("是否解除绑定？")
                            .setOnConfirmClickListener {
                                // The item is looked up by position when the user confirms, and
                                // its id is sent as a string; the list reloads later on
                                // "deletePayMethodSuccessful".
                                var bean = (adapter.data as List<PayBean>)[i]
                                gatheringPresenter.deletePayMethod(bean.id.toString())
                            }.show()
                    }
                }else if (id == R.id.rlGatheringItemRoot){
                    var bean = adapter.data[i]
                    var intent = Intent()
                    // The bean's subtype picks the matching edit screen, and the bean itself
                    // travels as the "payBean" extra.
                    when(bean){
                        is PayListBean.AlipayBean->{
                            intent.setClass(this,AddPayActivity::class.java)
                            intent.putExtra("payBean",bean)
                        }
                        is PayListBean.BankBean->{
                            intent.setClass(this,AddBankActivity::class.java)
                            intent.putExtra("payBean",bean)
                        }
                        is PayListBean.WechatBean->{
                            intent.setClass(this,AddWXActivity::class.java)
                            intent.putExtra("payBean",bean)
                        }
                    }
                    intent.putExtra("viewType",ViewType.EDIT)
                    startActivity(intent)
                }

            }
        firstFootViewGathering = FirstFootViewGathering(this)
        // Both footers are added after the adapter is bound, so they sit below all account rows.
        adapter.addFooterView(firstFootViewGathering)
        footViewGathering = FootViewGathering(this)
        adapter.addFooterView(footViewGathering)
        adapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds the list in a fixed order, Alipay then bank then WeChat; a null or empty group
     * counts as absent.
     */
    private fun notifyAdapter(it: PayListBean) {
        dataList.clear()
        var isAlipayExist = false
        it.alipay?.let {
            if (it.size > 0) {
                isAlipayExist = true
                dataList.addAll(it)
            }
        }

        var isBankExist = false
        it.bank?.let {
            if (it.size > 0) {
                isBankExist = true
                dataList.addAll(it)
            }
        }

        var isWechatExist = false
        it.wechat?.let {
            if (it.size > 0) {
                isWechatExist = true
                dataList.addAll(it)
            }
        }
        adapter.notifyDataSetChanged()

        // The two footers get opposite flags: with only a bank card saved, this one gets (true,
        // false, false) and the first footer gets (false, true, true).
        footViewGathering.setViewVisibility(isBankExist, isWechatExist, isAlipayExist)
        firstFootViewGathering.setViewVisibility(!isBankExist, !isWechatExist, !isAlipayExist)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(eventEntity: TourEventEntity<*>) {
        super.onEvent(eventEntity)
        if (eventEntity.tag == "postAllPayMethodSuccessful") {
            // Only list replies tagged with this activity's class name are used, so replies meant
            // for other screens are ignored.
            if (eventEntity.className==GatheringActivity::class.simpleName){
                // The refresh is ended before the data is applied.
                srlGathering.finishRefresh()
                (eventEntity.data as PayListBean)?.let {
                    notifyAdapter(it)
                }
            }
        }else if (eventEntity.tag == "addPayMethodSuccessful") {
            if (isConnected()) {
                gatheringPresenter.getPayList()
            }
        }else if (eventEntity.tag == "deletePayMethodSuccessful") {
            if (isConnected()) {
                gatheringPresenter.getPayList()
            }
        }else if (eventEntity.tag == "editPayMethodSuccessful") {
            if (isConnected()) {
                gatheringPresenter.getPayList()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
