/*
 * Screen for adding, editing or unbinding a WeChat collection account. onCreate registers with
 * EventBus, loads the optional mode and existing account from the intent into the form, then wires
 * the buttons. Saving checks both fields and calls the presenter's add or edit method. Unbinding
 * asks for confirmation before calling delete. Results come back as EventBus events filtered by
 * this class's simple name and close the screen, and onDestroy removes the registration.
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
import kotlinx.android.synthetic.main.activity_add_wx.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddWXActivity : BaseActivity(){

    var weChatBean: PayListBean.WechatBean? = null
    var viewType: GatheringActivity.ViewType = GatheringActivity.ViewType.ADD
    private lateinit var gatheringPresenter:GatheringPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_wx)
        // Registering before any presenter call ensures result events can reach onEvent; it is
        // paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        initData()
        initView()
        initEvent()
    }

    private fun initData() {
        // A missing extra casts to null, so the default ADD value is kept.
        viewType = intent.getSerializableExtra("viewType") as GatheringActivity.ViewType?
                ?: viewType
        weChatBean = intent.getSerializableExtra("payBean") as PayListBean.WechatBean? ?: weChatBean
        if (weChatBean != null){
            edtAddWXName.setText(weChatBean?.name ?: "")
            edtAddWXNum.setText(weChatBean?.wechat_no ?: "")
            // Only is_default equal to 1 turns the switch on; any other value leaves it off.
            swAddWX.isChecked = weChatBean != null && weChatBean?.is_default == 1
        }
    }

    private fun initView() {
        gatheringPresenter = GatheringPresenter(AddWXActivity::class)
        // In EDIT mode the text fields cannot take focus, so a tap only shows a toast and the
        // default switch is the sole editable input. The unbind link is shown only in this mode.
        if (viewType == GatheringActivity.ViewType.EDIT) {
            edtAddWXName.isFocusable = false
            edtAddWXNum.isFocusable = false
            tvAddWXUnbind.visibility = View.VISIBLE
            edtAddWXName.setOnClickListener {
                ToastUtils.showShort(resources.getString(R.string.only_set_default))
            }
            edtAddWXNum.setOnClickListener {
                ToastUtils.showShort(resources.getString(R.string.only_set_default))
            }
        } else if (viewType == GatheringActivity.ViewType.ADD) {
            edtAddWXName.isFocusable = true
            edtAddWXNum.isFocusable = true
        }
    }

    private fun initEvent() {
        tbAddWX.setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                finish()
            }
        })
        btAddWXFinish.setOnClickListener {
            addWX()
        }
        tvAddWXUnbind.setOnClickListener {
            if (isConnected()) {
                // 显示解绑提示
                CommonDialog(this)
                        .setTitle("提示信息")
                        .setContent("是否解除绑定？")
                        .setOnConfirmClickListener(object : CommonDialog.OnConfirmClickListener {
                            override fun onConfirmClick() {
                                if (weChatBean != null){
                                    // The id is sent as a string, and a null id would become the
                                    // text "null".
                                    gatheringPresenter.deletePayMethod(weChatBean?.id.toString())
                                }else ToastUtils.showShort("信息异常，无法解除绑定！")
                            }
                        })
                        .show()
            }
        }
    }

    private fun addWX() {
        val name = edtAddWXName.text.toString()
        val num = edtAddWXNum.text.toString()
        // For example, a checked switch is sent as "1" and an unchecked one as "0".
        val isDefault = if (swAddWX.isChecked) 1 else 0
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请填写微信名称")
            return
        }
        if (TextUtils.isEmpty(num)) {
            ToastUtils.showShort("请填写微信号")
            return
        }
        if (isConnected()){
            // Add or edit is chosen by whether a payBean extra was passed, not by viewType.
            if (weChatBean == null){
                gatheringPresenter.addPayMethod(name,isDefault.toString(),wechat_no = num)
            }else{
                gatheringPresenter.editPayMethod(weChatBean?.id!!,name,isDefault.toString(),wechat_no = num)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(tourEventEntity: TourEventEntity<*>) {
        super.onEvent(tourEventEntity)
        // Events for other screens are ignored. Success and error results for add and edit, and a
        // successful delete, all close the screen. Any other tag leaves it open.
        if (AddWXActivity::class.simpleName == tourEventEntity.className){
            if (tourEventEntity.tag == "addPayMethodSuccessful"){
                finish()
            }else if (tourEventEntity.tag == "addPayMethodError"){
                finish()
            }else if (tourEventEntity.tag == "editPayMethodSuccessful"){
                finish()
            }else if (tourEventEntity.tag == "editPayMethodError"){
                finish()
            }else if (tourEventEntity.tag == "deletePayMethodSuccessful"){
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
