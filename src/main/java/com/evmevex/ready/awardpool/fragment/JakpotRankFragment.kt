/*
 * Hosts two child ranking pages, today's and yesterday's, in a swipeable pager with a tab strip,
 * and restyles the tab labels as pages change. Once the view exists, initViewPager builds both
 * child fragments, attaches them to the pager, links the tab strip and installs custom text views
 * as tab labels, which onPageSelected later recolors. The host calls markVisible and
 * markInvisible: becoming visible refreshes both child rankings and resumes the marquee title,
 * while hiding only pauses the marquee. The child fragment references are kept so that these
 * refreshes can reach the children directly.
 */
package com.evmevex.ready.awardpool.fragment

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
import com.evmevex.ready.base.widget.MarqueeTextView
import com.evmevex.ready.home.adapter.ViewPagerAdapter

import kotlinx.android.synthetic.main.fragment_jakpot_rank.*

class JakpotRankFragment  : ViewPagerBaseFragment(), ViewPager.OnPageChangeListener, View.OnClickListener {

    private var visible = false
    private var dayRankFragment: JakpotDayRankFragment ? = null
    private var lastDayRankFragment: JakpotLastDayRankFragment ? = null
    // Read only at the end of initViewPager: 1 selects page 0, 2 selects page 1, and any other
    // value, including the default 0, leaves the pager on the page the adapter starts with.
    private var pendingTab = 0 /*  1 表示当天-type0 金币排行榜   2 表示昨天-type 0 金币排行榜   */
    private var marqueeTitle: MarqueeTextView? = null

    private var pagerAdapter: ViewPagerAdapter ? = null
    // Order matters: index 0 is today's ranking and index 1 is yesterday's, matching the titles
    // list and the tab indexes used in initTabViews, onClick and onPageSelected.
    private val fragments = ArrayList<Fragment>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_jakpot_rank, container, false)

        LogUtils.logInfo("onCreateView")

       marqueeTitle = view.findViewById(R.id.marquee_title)
       return view
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
       super.onViewCreated(view, savedInstanceState)
       initViewPager()
   }

    override fun markVisible() {
        super.markVisible()
        LogUtils.logError("可见")
        visible = true
        // Both children are asked to refresh, not only the page on screen; before initViewPager
        // has run these references are null and the calls are skipped.
        dayRankFragment?.requestRanking()
        lastDayRankFragment?.requestRanking()
        marqueeTitle?.resumeScroll()
    }

    override fun markInvisible() {
        super.markInvisible()
        visible = false
        marqueeTitle?.pauseScroll()
    }


    private fun initViewPager() {
        viewpager?.setScanScroll(true)
        dayRankFragment = JakpotDayRankFragment()
        lastDayRankFragment = JakpotLastDayRankFragment()
        fragments.clear()
        fragments.add(dayRankFragment!!)
        fragments.add(lastDayRankFragment!!)

        val titles = ArrayList<String>()
        titles.add(Ready.getInstance()?.applicationContext?.getString(R.string.JackpotEarnings_Today)!!)
        titles.add(Ready.getInstance()?.applicationContext?.getString(R.string.TimeTips_Yesterday)!!)
        pagerAdapter = ViewPagerAdapter(titles, fragments, childFragmentManager)
        viewpager?.adapter = pagerAdapter
        viewpager.setOnPageChangeListener(this)
        // setupWithViewPager creates the tabs from the adapter, so initTabViews must come after
        // it; before that, getTabAt would return null and no custom label would be set.
        tab_layout.setupWithViewPager(viewpager)
        initTabViews()

        if (pendingTab == 1) {
            viewpager?.currentItem = 0
        } else if (pendingTab == 2) {
            viewpager?.currentItem = 1
        }
    }

    /**
     * 设置tabLayout中的内容
     */

    private fun initTabViews() {
        // Tab 0 starts in the selected style, brown and bold, and tab 1 in the unselected style,
        // gray and regular, because page 0 is shown first; if pendingTab later moves the pager to
        // page 1, onPageSelected swaps the styles.
        val tv0 = TextView(Ready.getApplication())
        tv0.text = pagerAdapter?.getPageTitle(0)
        tv0.textSize = 14f
        tv0.paint.typeface = Typeface.DEFAULT_BOLD
        tv0.gravity = Gravity.CENTER
        tv0.setTextColor(Ready.getApplication()?.resources?.getColor(R.color.brown_5c4406)!!)

        val tv1 = TextView(Ready.getApplication())
        tv1.textSize = 14f
        tv1.gravity = Gravity.CENTER
        tv1.paint.typeface = Typeface.DEFAULT
        tv1.setTextColor(Ready.getApplication()?.resources?.getColor(R.color.gray_9D8F6A)!!)
        tv1.text = pagerAdapter?.getPageTitle(1)
        tab_layout.getTabAt(0)?.customView = tv0
        tab_layout.getTabAt(1)?.customView = tv1
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_jackpot_earings_today -> {
                viewpager?.currentItem = 0
            }
            R.id.tv_earings_yesterday -> {
                viewpager?.currentItem = 1
            }
        }
    }

    override fun onPageSelected(position: Int) {
       LogUtils.logInfo("onPageSelected")
        // The casts assume initTabViews has already installed TextViews on both tabs; a missing
        // custom view makes the cast throw.
        val tv0: TextView = tab_layout.getTabAt(0)?.customView as TextView
        val tv1: TextView = tab_layout.getTabAt(1)?.customView as TextView
        // Only positions 0 and 1 exist; any other position leaves both tab styles unchanged.
        when (position) {
            0 -> {
                tv0.setTextColor(Ready.getApplication()?.resources?.getColor(R.color.brown_5c4406)!!)
                tv1.setTextColor(Ready.getApplication()?.resources?.getColor(R.color.gray_9D8F6A)!!)
                tv0.paint.typeface = Typeface.DEFAULT_BOLD
                tv1.paint.typeface = Typeface.DEFAULT
            }
            1 -> {
                tv1.setTextColor(Ready.getApplication()?.resources?.getColor(R.color.brown_5c4406)!!)
                tv0.setTextColor(Ready.getApplication()?.resources?.getColor(R.color.gray_9D8F6A)!!)
                tv1.paint.typeface = Typeface.DEFAULT_BOLD
                tv0.paint.typeface = Typeface.DEFAULT
            }
        }

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

}
