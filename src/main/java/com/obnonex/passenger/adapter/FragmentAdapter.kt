/*
 * Supplies a pager with fixed pages: page i shows fragments[i] under titles[i], and the page count
 * comes from the fragment list, so titles needs at least that many entries.
 */
package com.obnonex.passenger.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * ViewPager的页面：每页一个Fragment和它的标题
 */
class FragmentAdapter(manager: FragmentManager, private val titles: Array<String>, private val fragments: List<Fragment>) :
        FragmentPagerAdapter(manager) {

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
