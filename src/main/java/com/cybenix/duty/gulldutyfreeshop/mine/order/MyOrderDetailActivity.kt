/*
 * Shows one order passed in through the intent, filling the amount fields at once and then asking
 * the presenter for the full record when a network is available. The presenter's result arrives
 * later as an EventBus event, which fills in the status, store, codes, dates and receipt photo.
 * onCreate must run initData first, because it registers with the bus and sets the lateinit fields
 * that initView and postData read. Tapping the photo opens a full-screen viewer, and tapping the
 * status hint shows a dialog explaining the status.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.order

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.widget.HintDialog
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.baseutils.widget.PhotoViewActivity
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.extension.isConnected
import kotlinx.android.synthetic.main.activity_my_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyOrderDetailActivity : BaseActivity() {

    private lateinit var myOrderPresenter: MyOrderPresenter
    /**
     * Must be set from the "myOrderBean" intent extra before initView reads it.
     */
    private lateinit var myOrderBean: MyOrderBean
    /**
     * Stays empty until updateView sets it, so photo taps do nothing before the detail arrives.
     */
    private var picturePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order_detail)
        // The order matters: the presenter and bean must exist and the bus must be registered
        // before the request is sent and any reply event comes in.
        initData()
        initView()
        postData()
        initEvent()
    }

    private fun initEvent(){

        tbOrderDetailTitle.setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                finish()
            }
        })

        imgOrderDetailPhoto.setOnClickListener {
            if (!TextUtils.isEmpty(picturePath)){
                val intent = Intent(this,PhotoViewActivity::class.java)
                intent.putExtra("photoViewUrl",picturePath)
                // Pairs the tapped image with the transition name "photoView" for the
                // shared-element animation.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,it,"photoView")
                startActivity(intent,options.toBundle())
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView(){
        myOrderBean.run {
            // If there is no currency text, the title keeps the text from the layout.
            if (currency_text != null && !TextUtils.isEmpty(currency_text))
                tvOrderDetailCostTitle.text = "消费金额($currency_text)"
        }
        tvOrderDetailCostUS.text = "${myOrderBean.currency_symbol}${myOrderBean.total}"
        // Prefixes a plus sign, so a total_rebate of 12.5 shows as "+12.5".
        tvOrderDetailReNumRMB.text = StringBuilder().append('+').append(myOrderBean.total_rebate).toString()
        tvOrderDetailReRebate.text = myOrderBean.rebate_value_text
    }

    private fun postData(){
        if (isConnected()){
            // When offline, no request is sent, so the fields set by updateView keep their layout
            // defaults.
            myOrderPresenter.getMyOrderDetail(myOrderBean.id.toString())
        }
    }

    private fun initData() {
        EventBus.getDefault().register(this)
        myOrderPresenter = MyOrderPresenter(MyOrderDetailActivity::class)
        if (intent.getSerializableExtra("myOrderBean") != null)
            myOrderBean = intent.getSerializableExtra("myOrderBean") as MyOrderBean
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(tourEventEntity: TourEventEntity<*>) {
        super.onEvent(tourEventEntity)
        // Both the tag and the class name must match, so details meant for other screens are
        // ignored here.
        if (tourEventEntity.tag == "postMyOrderDetailSuccessful" && tourEventEntity.className == MyOrderDetailActivity::class.simpleName){
            updateView(tourEventEntity.data as MyOrderBean)
        }
    }

    private fun updateView(orderBean : MyOrderBean){
        /** 单据状态 （0：审核中，1：已通过，2：重复上传，3：小票错误，4：汇款中 ，5:卡密为空，6：已汇款，7：已拒绝, 8:其他） */
        tvOrderDetailState.text = orderBean.status_text

        // Statuses 2, 3 and 5 share one colour, and 8 or any unknown code falls back to #333333.
        when(orderBean.status){
            0 -> {
                tvOrderDetailState.setTextColor(Color.rgb(0xff,0x9a,0x17))
            }
            1 -> {
                tvOrderDetailState.setTextColor(Color.rgb(0x15,0xca,0x56))
            }
            3,5,2 -> {
                tvOrderDetailState.setTextColor(Color.rgb(0xfb,0x46,0x4f))
            }
            4 -> {
                tvOrderDetailState.setTextColor(Color.rgb(0x11,0xa5,0x46))
            }
            6 -> {
                tvOrderDetailState.setTextColor(Color.rgb(0x02,0x82,0x30))
            }
            7 -> {
                tvOrderDetailState.setTextColor(Color.rgb(0xfa,0x67,0x0e))
            }
            else ->{
                tvOrderDetailState.setTextColor(Color.parseColor("#333333"))
            }
        }

        /** 所属免税店 */
        tvOrderDetailTelvaTroName.text = orderBean.telvatro_name

        /** 团号*/
        tvOrderDetailTeamNum.text = orderBean.group_code_text
        /** 小票号*/
        tvOrderDetailReceiptNo.text = orderBean.order_no_text
        /** 购买日期*/
        tvOrderDetailBuyDate.text = orderBean.order_at_text
        /** 购买品类*/
        tvOrderDetailTypeName.text = orderBean.brand_name
        /** 申请日期*/
        tvOrderDetailApplyDate.text = orderBean.created_at_text

        // A null picture becomes an empty string, which keeps the photo tap disabled.
        picturePath = orderBean.picture?:""
        Glide.with(this).load(picturePath).into(imgOrderDetailPhoto)

        // The hint shows for statuses 0, 2, 3, 4 and 6, and for 8 only when there is a remark.
        // Statuses 1, 5, 7 and any others hide it.
        when(orderBean.status){
            0 -> imgMyOrderDetailStateHint.visibility = View.VISIBLE
            6 -> imgMyOrderDetailStateHint.visibility = View.VISIBLE
            2,3,4 -> imgMyOrderDetailStateHint.visibility = View.VISIBLE
            8 -> {
                if (!TextUtils.isEmpty(orderBean.remark))
                    imgMyOrderDetailStateHint.visibility = View.VISIBLE
                else
                    imgMyOrderDetailStateHint.visibility = View.GONE
            }
            else -> imgMyOrderDetailStateHint.visibility = View.GONE
        }

        // The listener is attached only while the hint is visible. For status 8 that means remark
        // was non-empty, which is what the !! below relies on.
        if (imgMyOrderDetailStateHint.visibility == View.VISIBLE){
            imgMyOrderDetailStateHint.setOnClickListener {
                val content = when(orderBean.status){
                    0 -> "审核人员根据您上传的小票，为您录入团号、票号、以及金额等信息"
                    2 -> "该笔小票已上传或有相同订单，可联系客服进行确认"
                    3 -> "小票信息不准确或者团号出现错误"
                    4 -> "审核人员最终确认您的信息无误，进入汇款阶段。如您没有填写收款信息，请在“我的”--“收款信息”中设置"
                    6 -> "已成功汇入您的默认收款账户，期待下次与您的相遇"
                    8 -> orderBean.remark!!
                    else -> ""
                }
                // The cancel button is hidden, so the dialog offers only one button.
                HintDialog(this).setTitle("订单状态说明").setContent(content).setCancelButtonVisibility(View.GONE).show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData, so this screen gets no events after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

}
