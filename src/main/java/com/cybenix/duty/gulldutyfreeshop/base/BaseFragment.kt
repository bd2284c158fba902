/*
 * Gives subclasses a fixed order: the layout from getLayoutId() is inflated without being attached
 * to the container, and initView() runs from onViewCreated, after that view has been returned.
 */
package com.cybenix.duty.gulldutyfreeshop.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybenix.duty.baseutils.base.CommonFragment
import com.cybenix.duty.baseutils.bus.TourEventEntity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Inflates getLayoutId() and calls initView() once the view exists, so synthetic views work there.
 * Subclasses register on the bus themselves.
 */
abstract class BaseFragment : CommonFragment() {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * This empty handler lets subclasses override onEvent; it receives events only while the
     * subclass is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(tourEventEntity: TourEventEntity<*>) {
    }

    /**
     * Throws if called before onCreateView has returned or after the view is destroyed.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
}
