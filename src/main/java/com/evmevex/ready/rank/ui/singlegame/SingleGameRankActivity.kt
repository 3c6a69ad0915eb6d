/*
 * Shows one game's rankings for the id passed by launch, on two swipeable pages under a tab row,
 * with a country picker beside them. onCreate reads the id and looks up the game's name in
 * CacheGame for the title. It then builds a pager with the day fragment at position 0 and the week
 * fragment at position 1, and gives both the id as rankType. Tab clicks move the pager, and each
 * page change swaps which tab underline is shown. A country picked in RankSelectCountryActivity
 * comes back through onActivityResult, which hands its code to both fragments and updates the flag
 * icon.
 */
package com.evmevex.ready.rank.ui.singlegame

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.evmevex.ready.R
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.base.widget.CustomViewPager
import com.evmevex.ready.home.adapter.ViewPagerAdapter
import com.evmevex.ready.rank.ui.RankSelectCountryActivity

class SingleGameRankActivity : BaseActivity(), ViewPager.OnPageChangeListener, View.OnClickListener {

    private var dayFragment: SingleDayRankFragment? = null
    private var weekFragment: SingleWeekRankFragment? = null
    private var gameId = 0
    private var gameName: String? = null
    /**
     * Position in this list is the pager position: day is 0 and week is 1. onClick and
     * onPageSelected depend on that order.
     */
    private val fragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_game_rank)
        // A missing extra gives 0. gameName is null when CacheGame has no game for the id.
        gameId = intent.getIntExtra(EXTRA_GAME_ID, 0)
        val currentGame = CacheGame.getGameById(gameId)
        gameName = currentGame?.nameByCode
        // gameId must be read before this call, because initViewPager copies it into both
        // fragments' rankType.
        initTabs()
        initToolbar()
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).navigationIcon = resources.getDrawable(R.drawable.icon_back)
        findViewById<TextView>(R.id.tv_title).text = gameName
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View?) {
                VdsAgent.onClick(this, v)
                finish()
            }

        })
    }

    private fun initTabs() {
        findViewById<TextView>(R.id.tv_tab1).text = resources.getString(R.string.RankingPage_WeeklyRanking)
        findViewById<TextView>(R.id.tv_tab2).text = resources.getString(R.string.SinglePlayerGame_GeneralList)
        // The globe area opens the country picker, and its result is handled in onActivityResult.
        findViewById<FrameLayout>(R.id.iv_global).setOnClickListener( this)
        initViewPager()
        findViewById<RelativeLayout>(R.id.rl_tab1).setOnClickListener( this)
        findViewById<RelativeLayout>(R.id.rl_tab2).setOnClickListener( this)
        findViewById<CustomViewPager>(R.id.viewpager).setOnPageChangeListener(this)
    }

    private fun initViewPager() {
        findViewById<CustomViewPager>(R.id.viewpager).setScanScroll(true)
        dayFragment = SingleDayRankFragment()
        weekFragment = SingleWeekRankFragment()
        dayFragment?.rankType = gameId
        weekFragment?.rankType = gameId
        // Adding the fragments in this order fixes their pager positions: day is 0 and week is 1.
        fragments.add(dayFragment!!)
        fragments.add(weekFragment!!)
        val manager: FragmentManager = supportFragmentManager
        val adapter = ViewPagerAdapter(null, fragments, manager)
        findViewById<CustomViewPager>(R.id.viewpager).adapter = adapter
    }

    @Instrumented
    override fun onClick(p0: View?) {
        VdsAgent.onClick(this, p0)
        when (p0?.id) {
            // The positions 0 and 1 match the order of the fragments list built in initViewPager.
            R.id.rl_tab1 -> findViewById<CustomViewPager>(R.id.viewpager)?. setCurrentItem(0)

            R.id.rl_tab2 -> findViewById<CustomViewPager>(R.id.viewpager)?. setCurrentItem(1)

            R.id.iv_global -> RankSelectCountryActivity.start(this, REQUEST_SELECT_COUNTRY)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Only positions 0 and 1 exist. Each one shows its own underline and hides the other tab's
     * underline.
     */
    override fun onPageSelected(pos: Int) {
        LogUtils.logInfo("onPageSelected")
        when (pos) {
            0 -> {
                findViewById<View>(R.id.line_tab1)?. visibility = View.VISIBLE
                findViewById<View>(R.id.line_tab2)?. visibility = View.INVISIBLE
            }

            1 -> {
                findViewById<View>(R.id.line_tab2)?. visibility = View.VISIBLE
                findViewById<View>(R.id.line_tab1)?. visibility = View.INVISIBLE
            }
        }
    }

    companion object {

        private val EXTRA_GAME_ID = "game_id"
        private val REQUEST_SELECT_COUNTRY = 1001

        /**
         * Stores gameId under EXTRA_GAME_ID, which onCreate reads back.
         */
        fun launch(activity: Activity?, gameId: Int) {
            val intent = Intent(activity, SingleGameRankActivity::class.java)
            intent.putExtra(EXTRA_GAME_ID, gameId)
            activity?.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is used for any resultCode, as long as the data carries a non-empty
        // country_name.
        when (requestCode) {
            REQUEST_SELECT_COUNTRY -> {
                val country = data?.getStringExtra("country_name")
                if (TextUtils.isEmpty(country)) return
                LogUtils.logInfo("country ==" + country)
                val code = data?.getStringExtra("country_code")
                LogUtils.logInfo("code ==" + code)
                // The day page is told through onCountryChanged. The week page is told through
                // setCountry, which reloads at once only while that page is visible.
                dayFragment?.onCountryChanged(code!!)
                weekFragment?.setCountry(code!!)
                if (!TextUtils.isEmpty(code)) {
                    // A code starting with "global" shows the bundled globe icon. Any other code
                    // loads that country's flag from the URL built by FlagsManager.
                    if (code!!.startsWith("global")) {
                        findViewById<ImageView>(R.id.iv_country).setImageResource(R.mipmap.icon_rank_global);
                    } else {
                        ImageUtil.loadImage(FlagsManager.getFlagUrl(code), findViewById<ImageView>(R.id.iv_country));
                    }
                }
            }
        }
        // An empty country name returns early, so in that case this super call is skipped.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
