/*
 * Generic FragmentPagerAdapter that serves pages from a replaceable list of fragments and
 * remembers which one is currently shown. Callers build it from an activity or a parent fragment,
 * and that object's fragment manager hosts the pages. They fill it through initFragments and read
 * currentFragment, which setPrimaryItem keeps up to date.
 */
package com.cybenix.duty.baseutils.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup

open class BaseFragmentPagerAdapter<T : Fragment> : FragmentPagerAdapter {

    constructor(appCompatActivity: AppCompatActivity) : super(appCompatActivity.supportFragmentManager)

    constructor(fragment: Fragment) : super(fragment.childFragmentManager)

    var listFragments = arrayListOf<T>()
    public var isPrestrain: Boolean = false
    var currentFragment: T? = null


    /**
     * Empties and refills the same ArrayList instead of swapping it, then returns this so calls
     * can be chained.
     */
    fun initFragments(dataFragment: ArrayList<T>): BaseFragmentPagerAdapter<T> {
        listFragments.clear()
        listFragments.addAll(dataFragment)
        return this
    }


    override fun getCount(): Int = listFragments.size

    /**
     * Positions past the end of the list yield null instead of throwing.
     */
    override fun getItem(position: Int): T? {
        if (position < listFragments.size) {
            return listFragments.get(position)
        } else {
            return null
        }
    }


    /**
     * When isPrestrain is false the base detach is skipped, so pages moved out of range keep their
     * views.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // 仅在isPrestrain为true时才调用super.destroyItem()
        if (isPrestrain) {
            super.destroyItem(container, position, obj)
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // 更新当前显示的Fragment
        if (currentFragment != obj) {
            // The pager passes back the objects instantiateItem returned, which are the list's
            // fragments, so the cast to T holds for them.
            currentFragment = obj as T
        }
        super.setPrimaryItem(container, position, obj)
    }


}
