/*
 * Supplies a fixed list of fragments and titles to a ViewPager by position. getCount and getItem
 * require a non-null fragment list, and getPageTitle throws when the titles are null or empty.
 * Titles are indexed by page position, so there must be at least as many titles as fragments.
 * destroyItem does nothing.
 */
package com.evmevex.ready.home.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

class ViewPagerAdapter(titles: ArrayList<String>?, private var fragments: List<Fragment>?, fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

    private var titles: List<String>? = titles

    override fun getItem(position: Int): Fragment? {
        return fragments!![position]
    }

    override fun getCount(): Int {
        return fragments?.size!!
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (null != titles && titles!!.isNotEmpty()) {
            titles!![position]
        } else {
            throw NullPointerException()
        }
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are kept alive; nothing is removed here.
    }

}
