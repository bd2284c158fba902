/*
 * Screen for adding or editing an Alipay payout account. It reads an optional view mode and an
 * existing account from the launching intent, fills the form from them, and sends add, edit or
 * delete requests through GatheringPresenter. onEvent handles TourEventEntity events whose
 * className equals this class's simple name and closes the screen on the listed tags. EventBus
 * registration happens in onCreate before the init steps and is undone in onDestroy.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.gathering

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.widget.CommonDialog
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.extension.isConnected
import kotlinx.android.synthetic.main.activity_add_pay.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * FileName: AddPayActivity
 * Description: 收款方式-添加支付宝
 *
 */
class AddPayActivity : BaseActivity() {

    /**
     * Defaults to ADD when the intent carries no "viewType" extra; EDIT locks the name and number
     * fields and shows the unbind option.
     */
    var viewType = GatheringActivity.ViewType.ADD

    lateinit var gatheringPresenter: GatheringPresenter

    /**
     * Existing account passed in as "payBean"; when non-null, addPay edits it instead of adding,
     * and unbind deletes it by its id.
     */
    var alipayBean:PayListBean.AlipayBean?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_pay)
        EventBus.getDefault().register(this)
        // Order matters: initData must set viewType before initView reads it, and initView creates
        // gatheringPresenter before initEvent's listeners can call it.
        initData()
        initView()
        initEvent()
    }

    private fun initData() {
        val mViewType = intent.getSerializableExtra("viewType")
        if(mViewType!=null){
            viewType=mViewType as GatheringActivity.ViewType
        }
        // A missing extra gives null through the nullable cast, which leaves the form empty.
        alipayBean=intent.getSerializableExtra("payBean") as PayListBean.AlipayBean?
        if(alipayBean!=null){
            edtAddPayName.setText(alipayBean?.name ?: "")
            edtAddPayNum.setText(alipayBean?.alipay_no ?: "")
            // The switch is on only when is_default is exactly 1; any other value leaves it off.
            swAddPay.isChecked = alipayBean?.is_default == 1
        }
    }

    private fun initView() {
        gatheringPresenter = GatheringPresenter(AddPayActivity::class)
        if (viewType == GatheringActivity.ViewType.EDIT) {
            // With focus disabled, taps on these fields reach the click listeners below, which
            // only show a hint instead of allowing edits.
            edtAddPayName.isFocusable = false
            edtAddPayNum.isFocusable = false
            tvAddPayUnbind.visibility = View.VISIBLE
            //点击事件拦截
            edtAddPayName.setOnClickListener {
                ToastUtils.showShort(resources.getString(R.string.only_set_default))
            }
            edtAddPayNum.setOnClickListener {
                ToastUtils.showShort(resources.getString(R.string.only_set_default))
            }
        } else if (viewType == GatheringActivity.ViewType.ADD) {
            edtAddPayName.isFocusable = true
            edtAddPayNum.isFocusable = true
        }
    }

    private fun initEvent() {
        tbAddPay.setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                //返回按钮
                finish()
            }
        })

        btAddPayFinish.setOnClickListener {
            //完成
            addPay()
        }

        tvAddPayUnbind.setOnClickListener {
            //解除绑定
            if (this.isConnected()) {
                val commonDialog = CommonDialog(this)
                commonDialog.setTitle("提示信息")
                    .setContent("是否解除绑定？")
                    .setOnConfirmClickListener(object :
                        CommonDialog.OnConfirmClickListener {
                        override fun onConfirmClick() {
                            if(alipayBean!=null){
                                gatheringPresenter.deletePayMethod(alipayBean?.id.toString())
                            }else{
                                ToastUtils.showShort("信息异常，无法解除绑定！")
                            }
                        }
                    })
                    .show()
            }
        }
    }


    /**
     * 添加支付方式
     */
    private fun addPay() {
        val account_name = edtAddPayName.text.toString()
        val account_no = edtAddPayNum.text.toString()
        // Switch state maps to 1 or 0 and is sent as the string "1" or "0".
        val is_default = if (swAddPay.isChecked) {
            1
        } else {
            0
        }
        // The name is checked before the number, so only the first empty field is reported;
        // whitespace-only text passes because isEmpty checks length only.
        if (TextUtils.isEmpty(account_name)) {
            ToastUtils.showShort("请填写支付宝认证名称")
        } else if (TextUtils.isEmpty(account_no)) {
            ToastUtils.showShort("请填写支付宝账号")
        } else {
            if (this.isConnected()) {
                // Add versus edit is chosen by whether alipayBean was supplied, not by viewType.
                if(alipayBean==null) {
                    gatheringPresenter.addPayMethod(
                        account_name,
                        is_default.toString(),
                        account_no
                    )
                }else{
                    gatheringPresenter.editPayMethod(alipayBean!!.id,account_name, is_default.toString(), account_no)
                }
            }
        }
    }


    //方法订阅事件总线
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(tourEventEntity: TourEventEntity<*>) {
        super.onEvent(tourEventEntity)
        // Events for other screens are ignored; both the success and error tags for add and edit
        // close the screen, while a delete closes it only on success.
        if (tourEventEntity.className == AddPayActivity::class.simpleName) {
            if (tourEventEntity.tag == "addPayMethodSuccessful") {
                finish()
            } else if (tourEventEntity.tag == "addPayMethodError") {
                finish()
            } else if (tourEventEntity.tag == "editPayMethodSuccessful"){
                finish()
            } else if (tourEventEntity.tag == "editPayMethodError") {
                finish()
            } else if (tourEventEntity.tag == "deletePayMethodSuccessful"){
                finish()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        //注销订阅者
        EventBus.getDefault().unregister(this)
    }
}
