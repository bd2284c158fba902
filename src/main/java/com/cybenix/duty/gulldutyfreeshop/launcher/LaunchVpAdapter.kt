/*
 * Serves a fixed fragment list to a view pager by position, and reports the list's size as the
 * page count.
 */
package com.cybenix.duty.gulldutyfreeshop.launcher

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import java.util.ArrayList

class LaunchVpAdapter(fm: FragmentManager, var list: ArrayList<Fragment>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int) = list[position]
    override fun getCount() = list.size
}
