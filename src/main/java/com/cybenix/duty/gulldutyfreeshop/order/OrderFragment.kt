/*
 * Runs a booking form where the user picks a country dialing code and a stay from a start date to
 * an end date, enters a phone number and a WeChat ID, and sends the form through OrderPresenter.
 * Replies come back over EventBus rather than as return values. onEvent handles tagged
 * TourEventEntity posts that carry this class's simple name: it fills the shop list, loads the
 * picker rows, or opens SubscribeResultActivity. initView must run first, because it registers
 * with EventBus, builds the picker and sets both dates that postOrder later formats; onDestroy
 * unregisters.
 */
package com.cybenix.duty.gulldutyfreeshop.order

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.widget.ClearableEditText
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseFragment
import com.cybenix.duty.gulldutyfreeshop.extension.isConnected
import com.cybenix.duty.gulldutyfreeshop.launcher.LauncherPresenter
import com.cybenix.duty.gulldutyfreeshop.launcher.NationFlags
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager
import com.cybenix.duty.gulldutyfreeshop.widget.SlideFromBottomPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class OrderFragment : BaseFragment() {
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * sees the new rows without being rebuilt.
     */
    var dataList = ArrayList<TelvaTroShopBean>()

    lateinit var adapter: TelvaTroShopAdapter

    lateinit var orderPresenter: OrderPresenter

    /**
     * Bounds of the chosen stay: initView sets them to now and now plus one day, and afterwards
     * only updateDateView changes them.
     */
    var startDate:Date? = null
    var endDate:Date? = null

    private lateinit var pvOptions: OptionsPickerView<String>

    /**
     * The default pattern accepts a 1 followed by exactly ten digits; picking a country replaces
     * it with that country's mobile_regexp.
     */
    var verifyCodeMatchString = "^1\\d{10}\$"

    override fun getLayoutId(): Int {
        return R.layout.fragment_order
    }

    private fun notifyAdapter(data:List<TelvaTroShopBean>) {
        // An empty list is ignored, so the previous rows stay on screen.
        if (data.isNotEmpty()) {
            dataList.clear()
            dataList.addAll(data)
            adapter.notifyDataSetChanged()
        }
    }

    override fun initView() {
        // Registration starts here and ends in onDestroy; events posted before this point never
        // reach onEvent.
        EventBus.getDefault().register(this)
        orderPresenter = OrderPresenter(OrderFragment::class)

        // Opened on a Tuesday, the start is today and the end is the same time on Wednesday, so
        // the stay label reads two days.
        val calendar = Calendar.getInstance()
        startDate = calendar.time
        calendar.add(Calendar.DATE, 1)
        endDate = calendar.time
        calendar.clear()

        updateDateView(startDate,endDate)

        adapter = TelvaTroShopAdapter(context, R.layout.item_duty_free_shop_adapter, dataList)

        pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options2, v ->
            val nationFlags = AppManager.nationFlagsList[options1]
            val textView = requireView().findViewById<TextView>(R.id.tvOrderArea)
            // This label is the area code that postOrder sends after it strips the plus sign, so a
            // shown +44 is sent as 44.
            textView.text = "+" + nationFlags.number
            verifyCodeMatchString = nationFlags.mobile_regexp
        })
            .setTitleText("请选择")
            .setContentTextSize(20)
            .setDividerColor(Color.LTGRAY)
            .setSelectOptions(0)
            .setBgColor(resources.getColor(R.color.themeDivider))
            .setTitleBgColor(resources.getColor(R.color.themeDivider))
            .setTitleColor(Color.BLACK)
            .setCancelColor(Color.BLACK)
            .setSubmitColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .isRestoreItem(true)
            .isCenterLabel(false)
            .setBackgroundId(0)
            .setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener {
                override fun onOptionsSelectChanged(options1: Int, options2: Int, options3: Int) {}
            })
            .build()

        // With no cached codes the picker starts empty; the fetch answers with a postNationFlags
        // event, and onEvent fills the picker from it.
        if (AppManager.nationFlagsList.isNotEmpty()) {
            pvOptions.setPicker(AppManager.getStringByNationFlags(AppManager.nationFlagsList))
        } else {
            LauncherPresenter(OrderFragment::class).getNationFlags()
        }

        initData()
        initEvent()
    }

    private fun initEvent() {
        requireView().findViewById<TextView>(R.id.tvOrderArea).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // This check stops an empty picker from opening before the codes arrive.
                if (AppManager.nationFlagsList.isNotEmpty()) {
                    pvOptions.show()
                } else {
                    ToastUtils.showShort("未获取国家区号，请稍后重试")
                }
            }
        })

        // Both date fields open the same popup, which edits the start and end dates together.
        requireView().findViewById<TextView>(R.id.tvOrderInTime).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                showPopupWindow()
            }
        })

        requireView().findViewById<TextView>(R.id.tvOrderOutTime).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                showPopupWindow()
            }
        })

        requireView().findViewById<Button>(R.id.btOrderFinish).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                postOrder()
            }
        })
    }

    fun showPopupWindow() {
        // The popup starts from the current dates; its choice takes effect only through
        // updateDateView in finishClick.
        val popup = SlideFromBottomPopup(context!!,startDate,endDate)
        popup.setOnFinishClickListener(object : SlideFromBottomPopup.OnClickFinishListener{
            override fun finishClick(startDate: Date?, endDate: Date?) {
                updateDateView(startDate,endDate)
            }
        })
        popup.showPopupWindow()
    }

    private fun updateDateView(startDate:Date?,endDate:Date?) {
        // If either date is null, neither the labels nor the stored fields change.
        if (startDate != null && endDate != null) {
            var sdf = SimpleDateFormat("MM月dd日")
            var inTime = sdf.format(startDate)
            var inWeek = TimeUtils.getChineseWeek(startDate)

            var inTvTime = requireView().findViewById<TextView>(R.id.tvOrderInTime)
            inTvTime.text = inTime + "  " + inWeek
            this.startDate = startDate

            var outTime = sdf.format(endDate)
            var outWeek = TimeUtils.getChineseWeek(endDate)

            var outTvTime = requireView().findViewById<TextView>(R.id.tvOrderOutTime)
            outTvTime.text = outTime + "  " + outWeek
            this.endDate = endDate

            // getTimeSpan gives the end minus the start in whole days, and one is added so both
            // ends count: today to tomorrow is a span of 1, shown as 2 days.
            var days = TimeUtils.getTimeSpan(endDate,startDate,TimeConstants.DAY)
            var tvAllDays = requireView().findViewById<TextView>(R.id.tvOrderAllDays)
            tvAllDays.text = "共" + (days+1) + "天"
        }
    }

    private fun postOrder() {
        // Without a context, or while offline, the method returns without showing any message.
        context ?: return
        if (context!!.isConnected()) {
            var tvAreaCode = requireView().findViewById<TextView>(R.id.tvOrderArea)
            var areaCode = tvAreaCode.text.toString()
            areaCode = areaCode.replace("+","")

            var edtPhoneNum = requireView().findViewById<ClearableEditText>(R.id.edtOrderPhoneNum)
            var phoneNum = edtPhoneNum.text.toString()

            var edtWeChat = requireView().findViewById<ClearableEditText>(R.id.edtOrderWeChat)
            var weChatNum = edtWeChat.text.toString()

            // Checks run in order and stop at the first failure with a toast: empty phone, phone
            // not matching the current pattern, then empty WeChat ID.
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtils.showShort("请输入手机号")
                return
            }

            if (!RegexUtils.isMatch(verifyCodeMatchString,phoneNum)) {
                ToastUtils.showShort("请输入正确的手机号格式")
                return
            }

            if (TextUtils.isEmpty(weChatNum)) {
                ToastUtils.showShort("请输入微信号")
                return
            }

            // startDate and endDate are non-null here, because initView set them and
            // updateDateView replaces them only with non-null values.
            val formatter = SimpleDateFormat("yyyy-MM-dd")
            val inTime = formatter.format(startDate)
            val outTime = formatter.format(endDate)

            // No result is read here; any reply must arrive as an event that onEvent handles.
            orderPresenter.order(inTime,outTime,areaCode,phoneNum,weChatNum,null)

        }
    }

    /**
     * Runs on the main thread, so it can touch views; each branch acts only when className equals
     * this class's simple name, which keeps posts meant for other screens out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(eventEntity: TourEventEntity<*>) {
        super.onEvent(eventEntity)
        if (eventEntity.tag == "telvaTroShopList") {
            if (eventEntity.className == OrderFragment::class.simpleName) {
                // Unchecked cast: the sender must post a List of TelvaTroShopBean under this tag.
                var tempList = eventEntity.data as List<TelvaTroShopBean>
                notifyAdapter(tempList)
            }
        } else if (eventEntity.tag == "postNationFlags") {
            if (eventEntity.className == OrderFragment::class.simpleName) {
                // Fills the picker once the fetch started in initView completes.
                var tempList = eventEntity.data as List<NationFlags>
                pvOptions.setPicker(AppManager.getStringByNationFlags(tempList))
            }
        } else if (eventEntity.tag == "subscribeSuccessful") {
            if (eventEntity.className == OrderFragment::class.simpleName) {
                var intent = Intent(activity,SubscribeResultActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView so that no more events reach this fragment.
        EventBus.getDefault().unregister(this)
    }

}
