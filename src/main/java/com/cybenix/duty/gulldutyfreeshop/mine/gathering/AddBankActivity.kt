/*
 * Lets the user add a bank card as a payment method, or open an existing card to change its
 * default flag or unbind it. onCreate reads the "viewType" and "payBean" extras and fills the
 * form. It then looks up the issuing bank and card type with BankInfoBean whenever the number
 * passes checkBankCard. Submitting validates the form and sends an add or edit request through
 * GatheringPresenter, and unbinding sends a delete after a confirm dialog. Replies arrive as
 * EventBus events on the main thread, filtered by class name, and close the screen; the
 * subscription lasts from onCreate to onDestroy.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.gathering

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.extension.checkBankCard
import com.cybenix.duty.baseutils.utils.BankInfoBean
import com.cybenix.duty.baseutils.widget.CommonDialog
import com.cybenix.duty.baseutils.widget.HintDialog
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.extension.isConnected

import kotlinx.android.synthetic.main.activity_add_bank.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddBankActivity : BaseActivity() {
    /**
     * Defaults to ADD until initData replaces it from the "viewType" extra; initView uses it to
     * decide which fields stay editable.
     */
    var viewType: GatheringActivity.ViewType = GatheringActivity.ViewType.ADD
    /**
     * Card taken from the "payBean" extra. When it is null, addBank creates a new method and the
     * unbind confirm only shows a toast.
     */
    var bankBean: PayListBean.BankBean? = null

    /**
     * Assigned in initView, so the listeners set up in initEvent and addBank depend on onCreate
     * calling initView first.
     */
    private lateinit var gatheringPresenter: GatheringPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank)

        // Registered before any request can be sent, so the presenter's replies for this screen
        // reach onEvent; onDestroy undoes this.
        EventBus.getDefault().register(this)

        // Order matters: initView needs viewType from initData. initData also fills the views
        // before initEvent attaches the text watcher, so its setText does not fire the watcher and
        // the bank lookup has to be repeated inline.
        initData()
        initView()
        initEvent()
    }

    private fun initData() {
        // A missing extra falls back to ADD; any non-null extra is cast to ViewType.
        viewType = when (val serializableExtra = intent.getSerializableExtra("viewType")) {
            null -> {
                GatheringActivity.ViewType.ADD
            }
            else -> {
                serializableExtra as GatheringActivity.ViewType
            }
        }

        when (val serializableExtra = intent.getSerializableExtra("payBean")) {
            null -> {

            }
            else -> {
                bankBean = serializableExtra as PayListBean.BankBean?
            }
        }

        // Prefills only when a card was passed; null fields become an empty string or 0, and an
        // empty number skips the lookup.
        if (bankBean != null) {
            val bankNum = bankBean?.bank_card_number ?: ""
            val bankHoldCard = bankBean?.name ?: ""
            val isDefault = bankBean?.is_default ?: 0

            edtAddBankNum.setText(bankNum)
            edtAddBankHoldCard.setText(bankHoldCard)

            // Same rule as the watcher: only a number accepted by checkBankCard is resolved to a
            // bank name and card type; otherwise both labels go back to their fixed default text.
            if (bankNum.isNotEmpty() && checkBankCard(bankNum)) {
                val bankInfoBean = BankInfoBean(bankNum)
                tvAddBankBelong.text = bankInfoBean.bankName
                tvAddBankType.text = bankInfoBean.cardType
            } else {
                tvAddBankBelong.text = "发卡银行"
                tvAddBankType.text = "发卡类型"
            }

            // Only is_default == 1 turns the switch on; any other value leaves it off.
            swAddBank.isChecked = isDefault == 1
        }
    }

    private fun initView() {
        // The presenter is tagged with this class, which matches the className filter in onEvent.
        gatheringPresenter = GatheringPresenter(AddBankActivity::class)

        /**
         * 根据extra中type的值进行界面的信息填充，和界面所展现的内容
         */
        when (viewType) {
            /**
             * 编辑银行卡操作
             */
            GatheringActivity.ViewType.EDIT -> {
                // In EDIT the holder and number cannot take focus. Taps on them or on the bank
                // labels only show the only_set_default toast, so the default switch is what can
                // change. The unbind link is shown only in this mode.
                edtAddBankHoldCard.isFocusable = false
                edtAddBankNum.isFocusable = false

                tvAddBankUnbind.visibility = View.VISIBLE

                edtAddBankHoldCard.setOnClickListener {
                    ToastUtils.showShort(resources.getString(R.string.only_set_default))
                }

                edtAddBankNum.setOnClickListener {
                    ToastUtils.showShort(resources.getString(R.string.only_set_default))
                }

                tvAddBankBelong.setOnClickListener {
                    ToastUtils.showShort(resources.getString(R.string.only_set_default))
                }

                tvAddBankType.setOnClickListener {
                    ToastUtils.showShort(resources.getString(R.string.only_set_default))
                }
            }
            /**
             * 新增银行卡操作
             */
            GatheringActivity.ViewType.ADD -> {
                // In ADD the bank labels are filled by the watcher; tapping them shows the
                // click_bank_no_hint toast.
                edtAddBankHoldCard.isFocusable = true
                edtAddBankNum.isFocusable = true

                tvAddBankBelong.setOnClickListener {
                    ToastUtils.showShort(resources.getString(R.string.click_bank_no_hint))
                }

                tvAddBankType.setOnClickListener {
                    ToastUtils.showShort(resources.getString(R.string.click_bank_no_hint))
                }
            }
        }
    }

    private fun initEvent() {
        tbAddBank.setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                finish()
            }
        })

        btAddBankFinish.setOnClickListener {
            addBank()
        }

        /**
         * 对输入的卡号进行银行联想
         */
        edtAddBankNum.addTextChangedListener(object : TextWatcher {
            // Runs on every edit. A partial number fails checkBankCard and the labels stay on
            // their default text until a full valid number is typed.
            override fun afterTextChanged(s: Editable?) {
                val bankNum = s.toString()
                if (bankNum.isNotEmpty() && checkBankCard(bankNum)) {
                    val bankInfoBean = BankInfoBean(bankNum)
                    tvAddBankBelong.text = bankInfoBean.bankName
                    tvAddBankType.text = bankInfoBean.cardType
                } else {
                    tvAddBankBelong.text = "发卡银行"
                    tvAddBankType.text = "发卡类型"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        /**
         * 弹出持卡人格式的解释说明
         */
        imgAddBankHoldCard.setOnClickListener {
            HintDialog(this@AddBankActivity)
                .setTitle("持卡人说明")
                .setContent(resources.getString(R.string.hold_card_person_hint))
                .setCancelButtonVisibility(View.GONE)
                .show()
        }

        /**
         * 卡类型格式的解释
         */
        imgAddBankCardType.setOnClickListener {
            HintDialog(this@AddBankActivity)
                .setTitle("卡类型说明")
                .setContent(resources.getString(R.string.bank_card_type_hint))
                .setCancelButtonVisibility(View.GONE)
                .show()
        }

        // The confirm dialog opens only when isConnected is true; otherwise the tap does nothing.
        tvAddBankUnbind.setOnClickListener {
            if (isConnected()) {
                CommonDialog(this@AddBankActivity)
                    .setTitle("提示信息")
                    .setContent("是否解除绑定？")
                    .setOnConfirmClickListener(object : CommonDialog.OnConfirmClickListener {
                        override fun onConfirmClick() {
                            if (bankBean != null) {
                                // The id is sent as a string; success comes back as the
                                // deletePayMethodSuccessful event.
                                gatheringPresenter.deletePayMethod(bankBean?.id.toString())
                            } else {
                                ToastUtils.showShort("信息异常，无法解除绑定！")
                            }
                        }
                    })
                    .show()
            }
        }
    }

    /**
     * Reads the form, validates it, and then sends an add or an edit depending on bankBean.
     */
    private fun addBank() {
        val holdCardPerson = edtAddBankHoldCard.text.toString()
        val bankNum = edtAddBankNum.text.toString()
        // The bank name comes from the label the lookup filled in, not from a new lookup.
        val bankName = tvAddBankBelong.text.toString()
        // The switch becomes 1 or 0, sent to the presenter as "1" or "0".
        val isDefault = if (swAddBank.isChecked) {
            1
        } else {
            0
        }

        // Checks run in order and stop at the first failure with a toast: empty holder, then empty
        // number, then checkBankCard.
        if (TextUtils.isEmpty(holdCardPerson)) {
            ToastUtils.showShort("请填写持卡人")
            return
        }
        if (TextUtils.isEmpty(bankNum)) {
            ToastUtils.showShort("请填写银行卡号")
            return
        }
        if (!checkBankCard(bankNum)) {
            ToastUtils.showShort("请填写正确格式的银行卡号")
            return
        }

        // When offline nothing is sent, and no message is shown here.
        if (isConnected()) {
            // A null bankBean means a new card; otherwise the card's id is passed with the edited
            // fields.
            when (bankBean) {
                null -> {
                    gatheringPresenter.addPayMethod(
                        holdCardPerson, isDefault.toString(), null, null, bankNum, bankName
                    )
                }
                else -> {
                    gatheringPresenter.editPayMethod(
                        bankBean?.id!!, holdCardPerson, isDefault.toString(), null, null, bankNum, bankName
                    )
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so finish and other UI work are safe to call here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(tourEventEntity: TourEventEntity<*>) {
        super.onEvent(tourEventEntity)

        // Only events whose className equals this class's simple name are handled. Each listed tag
        // closes the screen, and any other tag is left to the base handling.
        if (tourEventEntity.className == AddBankActivity::class.simpleName) {
            if (tourEventEntity.tag == "addPayMethodSuccessful") {
                finish()
            } else if (tourEventEntity.tag == "addPayMethodError") {
                finish()
            } else if (tourEventEntity.tag == "editPayMethodSuccessful") {
                finish()
            } else if (tourEventEntity.tag == "editPayMethodError") {
                finish()
            } else if (tourEventEntity.tag == "deletePayMethodSuccessful") {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in onCreate so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this)
    }
}
