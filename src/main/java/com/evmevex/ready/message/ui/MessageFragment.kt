/*
 * Hosts two child pages, a news list and a friends list, in a swipeable pager with a tab strip
 * where the selected tab's title is drawn larger. When the host is MainActivity, it takes that
 * activity's red dot manager and binds the friends badge. On view creation the page fragments must
 * be built before the pager and adapter, and the adapter must exist before the tab views are
 * customised. Views are looked up by id through a per-view cache that is emptied in onDestroyView.
 */
package com.evmevex.ready.message.ui

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseFragment
import com.evmevex.ready.base.ViewPagerBaseFragment
import com.evmevex.ready.base.widget.CustomViewPager
import com.evmevex.ready.base.widget.tabLayout.DachshundTabLayout
import com.evmevex.ready.home.adapter.ViewPagerAdapter
import com.evmevex.ready.home.ui.MainActivity
import com.evmevex.ready.home.ui.RedDotManager
import com.evmevex.ready.message.search.ui.AddFriendsActivity

class MessageFragment : BaseFragment(), ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Page order is fixed here: index 0 is news and index 1 is friends, matching the title order
     * in setupViewPager and the tab indices used in onPageSelected.
     */
    private val fragments = java.util.ArrayList<ViewPagerBaseFragment>()
    /**
     * Stays null when the host is not MainActivity, so every badge call below is skipped through
     * the safe calls.
     */
    private var redDotManager: RedDotManager? = null
    private var adapter: ViewPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_message, container, false)
        Log.e(logTag, "onCreateView")

        if (activity is MainActivity) {
            redDotManager = (activity as MainActivity).redDotManager
            // The badge view comes from the freshly inflated layout because getCachedView cannot
            // reach it yet; this.view is only set after onCreateView returns.
            redDotManager?.setSecondaryBadge(view.findViewById(R.id.tv_friends_dot))
            redDotManager?.refreshBadge()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e(logTag, "onViewCreated")
        // createFragments must run first, since setupViewPager hands the filled list to the
        // adapter.
        this.createFragments()
        this.setupViewPager()
        (this.getCachedView(R.id.iv_add_friends) as ImageView).setOnClickListener(this)
    }

    private fun setupViewPager() {
        //Titles
        var titleList = ArrayList<String>()

        // Titles are added in the same order as the fragments, so title i labels page i.
        titleList.add(Ready.instance?.applicationContext?.getString(R.string.MessageList_Msg)!!)
        titleList.add(Ready.instance?.applicationContext?.getString(R.string.MessageList_Friend)!!)

        this.adapter = ViewPagerAdapter(titleList, fragments, childFragmentManager)
        val vp = this.getCachedView(R.id.viewpager) as CustomViewPager
        vp.setScanScroll(true)
        vp.setAdapter(this.adapter)
        vp.setOnPageChangeListener(this)
        (this.getCachedView(R.id.tab_layout) as DachshundTabLayout).setupWithViewPager(this.getCachedView(R.id.viewpager) as CustomViewPager)
        setupTabViews()
    }

    /**
     * 自定义tab字体大小
     */
    private fun setupTabViews() {
        // Tab 0 starts at 18sp and tab 1 at 14sp because page 0 is selected first, using the same
        // sizes onPageSelected swaps between.
        val tv0 = TextView(Ready.application)
        tv0.text = this.adapter?.getPageTitle(0)
        tv0.textSize = 18f
        tv0.gravity = Gravity.CENTER
        tv0.setTextColor(Ready.application?.resources?.getColor(R.color.brown_5c4406)!!)
        val tv1 = TextView(Ready.application)
        tv1.textSize = 14f
        tv1.gravity = Gravity.CENTER
        tv1.setTextColor(Ready.application?.resources?.getColor(R.color.brown_5c4406)!!)
        tv1.text = this.adapter?.getPageTitle(1)
        val tabLayout = this.getCachedView(R.id.tab_layout) as DachshundTabLayout

        tabLayout.getTabAt(0)?.customView = tv0
        tabLayout.getTabAt(1)?.customView = tv1
    }

    private fun createFragments() {
        var newsFragment: NewsFragment = NewsFragment()
        var friendsFragment: FriendsFragment = FriendsFragment()

        fragments.clear()
        fragments.add(newsFragment)
        fragments.add(friendsFragment)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Enlarges the selected tab's title and shrinks the other, for example position 1 gives tab 0
     * 14sp and tab 1 18sp; any other position leaves the sizes as they are. The casts rely on
     * setupTabViews having installed TextView custom views.
     */
    override fun onPageSelected(position: Int) {
        Log.e(logTag, "onPageSelected")
        val tabLayout = (getCachedView(R.id.tab_layout) as DachshundTabLayout)
        val tv0 = tabLayout.getTabAt(0)?.customView as TextView
        val tv1 = tabLayout.getTabAt(1)?.customView as TextView

        when (position) {
            0 -> {
                tv0.textSize = 18f
                tv1.textSize = 14f
            }
            1 -> {
                tv0.textSize = 14f
                tv1.textSize = 18f
            }
        }
    }

    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        when (v?.id) {
            R.id.iv_add_friends -> {
                // Opening the add-friends screen also clears the red dot badge, when a manager is
                // present.
                AddFriendsActivity.start(hostActivity!!)
                redDotManager?.clearBadge()
            }
        }
    }

    override fun markVisible() {
        super.markVisible()
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Creates the map on first use, then on a miss asks the current fragment view and stores what
     * it finds; if the view is not created yet or the id is absent it returns null without
     * caching, so a later call tries again.
     */
    override fun getCachedView(layoutId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(layoutId)
        if (view == null) {
            view = this.view?.findViewById(layoutId) ?: return null
            viewCache!![layoutId] = view
        }

        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Emptying the cache after the view is destroyed keeps lookups from returning views of the old
     * hierarchy once a new view is created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
