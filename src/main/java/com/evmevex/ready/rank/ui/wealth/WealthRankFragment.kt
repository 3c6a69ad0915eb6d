/*
 * Hosts the daily and weekly wealth rankings as two pages of a ViewPager with a tab bar, and
 * passes outside requests on to them. setRankType and setInitialPage only record values;
 * onViewCreated builds both children, copies rankType into them and picks the starting page, so
 * those setters must be called before the view exists. markVisible reloads both children and
 * setCountry forwards the new scope to each; before the view is created both child references are
 * null and these calls do nothing. The tab titles are custom TextViews whose color and weight
 * onPageSelected swaps to mark the current page.
 */
package com.evmevex.ready.rank.ui.wealth

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.ViewPagerBaseFragment
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.home.adapter.ViewPagerAdapter

import kotlinx.android.synthetic.main.fragment_wealth_rank_new.*

class WealthRankFragment : ViewPagerBaseFragment(), ViewPager.OnPageChangeListener {
    // Copied into both children during setupViewPager; setRankType only changes this field, so
    // later changes are not passed on.
    private var rankType = 0
    private var visible = false
    // A value of 1 selects the daily page and 2 the weekly page; any other value leaves the pager
    // at its default item.
    private var initialPage = 0
    private var pagerAdapter: ViewPagerAdapter? = null
    private var dayFragment: WealthDayRankFragment? = null
    private var weekFragment: WealthWeekRankFragment? = null

    // Holds the two child pages in order, with index 0 daily and index 1 weekly, matching the
    // titles and the tab indexes.
    private val fragments = ArrayList<Fragment>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_wealth_rank_new, container, false)
        LogUtils.logInfo("onCreateView")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
    }


    override fun markVisible() {
        super.markVisible()
        LogUtils.logError("可见")
        visible = true

        // Both children reload, not only the page currently on screen.
        dayFragment?.loadRanking()
        weekFragment?.loadRankings()
    }

    override fun markInvisible() {
        super.markInvisible()
        visible = false
    }

    private fun setupViewPager() {
        viewpager?.setScanScroll(true)
        dayFragment = WealthDayRankFragment()
        weekFragment = WealthWeekRankFragment()

        dayFragment?.rankType = rankType
        weekFragment?.rankType = rankType

        // Clearing first keeps the list at two entries if the view, and so this setup, is created
        // again.
        fragments.clear()
        fragments.add(dayFragment!!)
        fragments.add(weekFragment!!)

        val titles = ArrayList<String>()
        titles.add(Ready.instance?.applicationContext?.getString(R.string.RankingPage_DailyRanking)!!)
        titles.add(Ready.instance?.applicationContext?.getString(R.string.RankingPage_WeeklyRanking)!!)

        pagerAdapter = ViewPagerAdapter(titles, fragments, childFragmentManager)
        viewpager?.adapter = pagerAdapter

        viewpager.setOnPageChangeListener(this)
        // The tabs are created from the adapter here, so setupTabs has to run after this call to
        // find tabs 0 and 1.
        tab_layout.setupWithViewPager(viewpager)
        setupTabs()
        // The listener is already attached, so moving to item 1 fires onPageSelected, which
        // restyles the tabs that setupTabs has just prepared.
        if (initialPage == 1) {
            viewpager?.currentItem = 0
        } else if (initialPage == 2) {

            viewpager?.currentItem = 1

        }
    }

    private fun setupTabs() {

        // Tab 0 starts in the selected style (bold, brown) and tab 1 in the normal style (regular,
        // gray), matching page 0 as the pager's first item.
        val selectedTabView = TextView(Ready.application)
        selectedTabView.text = pagerAdapter?.getPageTitle(0)
        selectedTabView.textSize = 14f
        selectedTabView.paint.typeface = Typeface.DEFAULT_BOLD
        selectedTabView.gravity = Gravity.CENTER
        selectedTabView.setTextColor(Ready.application?.resources?.getColor(R.color.brown_5c4406)!!)

        val normalTabView = TextView(Ready.application)
        normalTabView.textSize = 14f
        normalTabView.paint.typeface = Typeface.DEFAULT
        normalTabView.gravity = Gravity.CENTER
        normalTabView.setTextColor(Ready.application?.resources?.getColor(R.color.gray_9D8F6A)!!)
        normalTabView.text = pagerAdapter?.getPageTitle(1)

        tab_layout.getTabAt(0)?.customView = selectedTabView
        tab_layout.getTabAt(1)?.customView = normalTabView

    }

    fun setInitialPage(currentPage: Int) {
        this.initialPage = currentPage
    }

    fun setRankType(rankType: Int) {
        this.rankType = rankType
    }

    override fun onPageSelected(position: Int) {
        LogUtils.logInfo("onPageSelected")
        // Both casts rely on setupTabs having placed TextViews as the custom views of tabs 0 and
        // 1.
        val todayTextView = tab_layout.getTabAt(0)?.customView as TextView
        val sevenTextView = tab_layout.getTabAt(1)?.customView as TextView

        // Only positions 0 and 1 exist, and each branch gives the chosen tab the selected style
        // and the other tab the normal one.
        when (position) {
            0 -> {
                todayTextView.setTextColor(Ready.application?.resources?.getColor(R.color.brown_5c4406)!!)
                sevenTextView.setTextColor(Ready.application?.resources?.getColor(R.color.gray_9D8F6A)!!)

                todayTextView.paint.typeface = Typeface.DEFAULT_BOLD
                sevenTextView.paint.typeface = Typeface.DEFAULT
            }
            1 -> {
                sevenTextView.setTextColor(Ready.application?.resources?.getColor(R.color.brown_5c4406)!!)
                todayTextView.setTextColor(Ready.application?.resources?.getColor(R.color.gray_9D8F6A)!!)

                sevenTextView.paint.typeface = Typeface.DEFAULT_BOLD
                todayTextView.paint.typeface = Typeface.DEFAULT
            }
        }

    }

    fun setCountry(country: String) {
        LogUtils.logError("wealthDayRankFragment" + dayFragment?.visible)
        LogUtils.logError("wealthWeekRankFragment" + weekFragment?.isRankVisible())
        LogUtils.logError("country==" + country)

        // The daily page reloads at once only if it is visible; the weekly page receives the scope
        // through updateScope.
        dayFragment?.setCountry(country)
        weekFragment?.updateScope(country)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
