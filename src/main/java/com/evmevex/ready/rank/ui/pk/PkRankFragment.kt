/*
 * Hosts a two-page pager holding a daily and a weekly PK ranking page. The first markVisible for
 * each view builds the pager: it creates both pages with the current rankType, wires the tab
 * layout, and replaces the tabs with custom TextViews that onPageSelected restyles. setRankType
 * only takes effect if it is called before that build, because the value is copied into the pages
 * just once. dispatchCountry forwards a country to whichever pages exist. onDestroyView resets the
 * build flag and the page list, so the next view builds fresh pages.
 */
package com.evmevex.ready.rank.ui.pk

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
import com.evmevex.ready.base.widget.CustomViewPager
import com.evmevex.ready.base.widget.tabLayout.DachshundTabLayout
import com.evmevex.ready.home.adapter.ViewPagerAdapter

class PkRankFragment : ViewPagerBaseFragment(), ViewPager.OnPageChangeListener
{

    private var dayFragment: PkDayRankFragment? = null
    private var weekFragment: PkWeekRankFragment? = null
    // Copied into both pages only inside setupViewPager. A later setRankType does not reach pages
    // already built.
    private var rankType: Int = 0
    private var visibleToUser: Boolean = false
    private var pagerAdapter: ViewPagerAdapter? = null
    // Ensures the pager is built once per view, even though markVisible runs on every visibility
    // change.
    private var initialized = false

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {

        val mainView = inflater.inflate(R.layout.fragment_pk_rank, container, false)
        LogUtils.logInfo("onCreateView")
        return mainView
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Reports the page as visible once the activity exists, so the pager can be built without
        // waiting for a parent pager selection.
        setUserVisibleHint(true)
        LogUtils.logInfo("onActivityCreated")
    }

    override fun markVisible() {
        super.markVisible()
        visibleToUser = true
        LogUtils.logInfo("可见")
        // The flag is set after the first call, so later calls skip the build. Rebuilding would
        // add two more pages to fragments.
        if (!initialized) {
            setupViewPager()
        }
        initialized = true
    }

    override fun markInvisible() {
        super.markInvisible()
        visibleToUser = false
    }

    // The adapter is given this same list. Without the clear in onDestroyView, the next build
    // would give it four pages.
    private val fragments: ArrayList<Fragment> = ArrayList()
    private fun setupViewPager() {

        (getCachedView(R.id.viewpager) as CustomViewPager?)?.setOnPageChangeListener(this)
        (getCachedView(R.id.viewpager) as CustomViewPager?)?.setScanScroll(true)

        // New page instances are created on each build, so any state held by the previous pages is
        // not carried over.
        dayFragment = PkDayRankFragment()
        weekFragment = PkWeekRankFragment()

        dayFragment?.rankType = rankType
        weekFragment?.rankType = rankType

        fragments.add(dayFragment!!)
        fragments.add(weekFragment!!)

        val titles = ArrayList<String>()
        // The !! throws if the app instance, its context or the string is unavailable.
        titles.add(Ready.getInstance()?.applicationContext?.getString(R.string.RankingPage_DailyRanking)!!)
        titles.add(Ready.getInstance()?.applicationContext?.getString(R.string.RankingPage_WeeklyRanking)!!)

        pagerAdapter = ViewPagerAdapter(titles, fragments, childFragmentManager)
        (getCachedView(R.id.viewpager) as CustomViewPager?)?.adapter = pagerAdapter
        (getCachedView(R.id.tab_layout) as DachshundTabLayout).setupWithViewPager(getCachedView(R.id.viewpager) as CustomViewPager?)
        setupTabs()
    }

    // The day tab starts bold and brown and the week tab plain and gray, matching page 0 as the
    // initial selection.
    private fun setupTabs()
    {
        val tabDay = TextView(Ready.getAppContext())
        tabDay.text = pagerAdapter?.getPageTitle(0)
        tabDay.textSize = 14f
        tabDay.gravity = Gravity.CENTER
        tabDay.paint.typeface = Typeface.DEFAULT_BOLD
        tabDay.setTextColor(Ready.getAppContext()!!.resources.getColor(R.color.brown_5c4406))

        val tabWeek = TextView(Ready.getAppContext())
        tabWeek.textSize = 14f
        tabWeek.paint.typeface = Typeface.DEFAULT
        tabWeek.gravity = Gravity.CENTER
        tabWeek.setTextColor(Ready.getAppContext()!!.resources.getColor(R.color.gray_9D8F6A))
        tabWeek.text = pagerAdapter?.getPageTitle(1)

        (getCachedView(R.id.tab_layout) as DachshundTabLayout).getTabAt(0)?.customView = tabDay
        (getCachedView(R.id.tab_layout) as DachshundTabLayout).getTabAt(1)?.customView = tabWeek

    }

    fun setRankType(type: Int) {
        rankType = type
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        
    }

    // The selected tab becomes bold brown and the other plain gray. Any other position leaves both
    // unchanged. The casts throw unless setupTabs has already installed TextViews.
    override fun onPageSelected(position: Int) {
        LogUtils.logError("onPageSelected")
        val tab1 = (getCachedView(R.id.tab_layout) as DachshundTabLayout).getTabAt(0)?.customView as TextView
        val tab2 = (getCachedView(R.id.tab_layout) as DachshundTabLayout).getTabAt(1)?.customView as TextView
        when (position) {
            0 -> {
                tab1.setTextColor(Ready.getAppContext()!!.resources.getColor(R.color.brown_5c4406))
                tab2.setTextColor(Ready.getAppContext()!!.resources.getColor(R.color.gray_9D8F6A))
                tab1.paint.typeface = Typeface.DEFAULT_BOLD
                tab2.paint.typeface = Typeface.DEFAULT
            }
            1 -> {
                tab2.setTextColor(Ready.getAppContext()!!.resources.getColor(R.color.brown_5c4406))
                tab1.setTextColor(Ready.getAppContext()!!.resources.getColor(R.color.gray_9D8F6A))
                tab2.paint.typeface = Typeface.DEFAULT_BOLD
                tab1.paint.typeface = Typeface.DEFAULT
            }
            else -> {
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    // Before the pager is built, both pages are null, so a country sent then reaches neither page.
    fun dispatchCountry(country: String) {
        LogUtils.logInfo("pkDayRankFragment" + (dayFragment?.isVisible))
        LogUtils.logInfo("pkWeekRankFragment" + (weekFragment?.isVisible))
        // The daily page reloads only if it is marked visible, but it stores the country either
        // way.
        dayFragment?.setCountry(country)
        weekFragment?.onCountryChanged(country)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        // The next view needs its own pager build, so the pages are built from an empty list again.
        initialized = false
        fragments.clear()
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Works like the daily page's lookup but with no header fallback. The cache holds views of the
    // current view tree only, since onDestroyView clears it.
    override fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
}
