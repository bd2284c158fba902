/*
 * Shows a list of TelvaTro entries in a RecyclerView, topped by a header with three shortcut
 * buttons, a help icon and a partly red rule text. Setup registers on EventBus, then builds the
 * adapter and header, wires click and scroll listeners, and asks HomePresenter for data if the
 * network is up. Results return as a "telvaTroList" event. The list is refilled in place, and a
 * main-looper Handler message refreshes the adapter. Header buttons post a "changeViewByHome"
 * event carrying 0, 1 or 2, and scrolling fades the toolbar in over the first 300 pixels.
 */
package com.cybenix.duty.gulldutyfreeshop.home

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment() {
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val telvaTroListData = arrayListOf<TelvaTro>()
    private lateinit var homePresenter: HomePresenter
    lateinit var llHomeSubscribe: LinearLayout
    lateinit var llHomePost: LinearLayout
    lateinit var llHomeOrder: LinearLayout
    lateinit var imgHomeQuestion: ImageView
    lateinit var tvHomeListTitleHigh: TextView
    lateinit var tvHomeListTitleRule: TextView
    private lateinit var adapter: TelvaTroListAdapter
    /**
     * Runs on the main looper. Message code 1048576 is the only one handled, and it only calls
     * notifyAdapter.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                1048576 -> notifyAdapter()
            }
        }
    }

    private fun notifyAdapter() {
        adapter.notifyDataSetChanged()
    }

    override fun initView() {
        // This registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        homePresenter = HomePresenter(HomeFragment::class)
        adapter = TelvaTroListAdapter(R.layout.item_duty_free_adapter, telvaTroListData)
        rcvHome.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter.bindToRecyclerView(rcvHome)

        // Inflated without a parent and added as the adapter header, so it scrolls as the list's
        // first row.
        val headView = LayoutInflater.from(context).inflate(R.layout.home_list_title_layout, null)
        llHomeSubscribe = headView.findViewById(R.id.llHomeSubscribe)
        llHomePost = headView.findViewById(R.id.llHomePost)
        llHomeOrder = headView.findViewById(R.id.llHomeOrder)
        imgHomeQuestion = headView.findViewById(R.id.imgHomeQuestion)
        tvHomeListTitleHigh = headView.findViewById(R.id.tvHomeListTitleHigh)
        tvHomeListTitleRule = headView.findViewById(R.id.tvHomeListTitleRule)
        val spann = SpannableStringBuilder("必须使用韩币现金")
        // Colors characters 4 up to 8, the end being exclusive, which are the last four of the
        // eight-character text.
        spann.setSpan(ForegroundColorSpan(resources.getColor(R.color.themeRed)), 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvHomeListTitleRule.text = spann
        adapter.addHeaderView(headView)

        // initEvent must run after the header views above are found, because it sets listeners on
        // them.
        initEvent()
        initData()
    }

    private fun initData() {
        // When offline, only a toast is shown and no loading indicator or request starts.
        if (NetworkUtils.isConnected()) {
            showLoading()
            homePresenter.postReRate()
        } else {
            ToastUtils.showShort(resources.getString(R.string.net_work_error))
        }
    }

    private fun initEvent() {

        // Opens the shop search screen, passing the tapped entry's telvatro_id under the
        // "telvaTroShopDetailId" key.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val mTelvaTro = adapter.data[position] as TelvaTro
            val intent2 = Intent(activity, TelvaTroShopSearchActivity::class.java)
            intent2.putExtra("telvaTroShopDetailId", mTelvaTro.telvatro_id)
            startActivity(intent2)
        }

        llHomeSubscribe.setOnClickListener {
            changeView(0)
        }
        llHomePost.setOnClickListener {
            changeView(1)
        }
        llHomeOrder.setOnClickListener {
            changeView(2)
        }
        imgHomeQuestion.setOnClickListener {
            val intent = Intent(activity, QuestionSetActivity::class.java)
            startActivity(intent)
        }
        rcvHome.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = rcvHome.layoutManager as LinearLayoutManager
                //获取第一个可见view的位置
                val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                // Alpha is computed only while the header row is first visible. Otherwise the
                // toolbar stays fully opaque.
                if (firstItemPosition == 0) {
                    //获取可见的第一个view
                    val nowView = layoutManager.findViewByPosition(firstItemPosition)
                    //获取一次滑动的高度
                    val top = -nowView!!.top + firstItemPosition * nowView.height
                    Log.d("tag_ypf_1234", top.toString())
                    var alphaF = 1.0f
                    // With firstItemPosition at 0, top is how far the header has scrolled up. For
                    // example, 150 px gives alpha 0.5, while 300 px or more leaves alpha at 1.0.
                    val height = Math.abs(top)
                    if (height < 300 && firstItemPosition == 0) {
                        alphaF = height.toFloat() / 300
                    }
                    tbHomeFragment.alpha = alphaF
                } else {
                    tbHomeFragment.alpha =1f
                }
            }
        })
    }


    /**
     * Shortcut buttons map to 0, 1 and 2. The event carries that index and this class's simple
     * name.
     */
    fun changeView(position: Int) {
        //发送EventBus事件
        val eventEntity = TourEventEntity(tag = "changeViewByHome", data = position, className = HomeFragment::class.simpleName!!)
        EventBus.getDefault().post(eventEntity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(eventEntity: TourEventEntity<*>) {
        super.onEvent(eventEntity)
        when (eventEntity.tag) {
            "telvaTroList" -> {
                // Skips list events whose className names another class.
                if (eventEntity.className != HomeFragment::class.java.simpleName) {
                    return
                }
                // The payload is expected to be a list of TelvaTro entries.
                val telvaTroList = eventEntity.data as List<TelvaTro>
                telvaTroListData.clear()
                telvaTroListData.addAll(telvaTroList)
                // The refresh goes through the handler's message code rather than calling
                // notifyAdapter directly.
                handler.sendEmptyMessage(1048576)
            }

        }
    }

    /**
     * Unregistering here ends EventBus delivery to this fragment after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    /**
     * This layout supplies rcvHome and tbHomeFragment, which are used through synthetic accessors.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

}
