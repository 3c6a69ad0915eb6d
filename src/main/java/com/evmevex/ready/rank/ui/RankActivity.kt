/*
 * Shows a two-page ranking screen, with a PK ranking fragment at index 0 and a wealth ranking
 * fragment at index 1, hosted in a ViewPager. The page changes through two tab buttons or through
 * the "ranking_type" extra read at creation. The "earning" extra must be read before the pager is
 * built, because it becomes the wealth fragment's initial page. A country picker started with
 * request code 1001 returns a country code. That code is handed to both fragments and decides
 * which icon appears in iv_country.
 */
package com.evmevex.ready.rank.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.home.adapter.ViewPagerAdapter
import com.evmevex.ready.rank.ui.pk.PkRankFragment
import com.evmevex.ready.rank.ui.wealth.WealthRankFragment

import kotlinx.android.synthetic.main.activity_rank.*

class RankActivity : BaseActivity(), ViewPager.OnPageChangeListener, View.OnClickListener {
    private var pkRankFragment: PkRankFragment? = null
    private var wealthRankFragment: WealthRankFragment? = null

    // Read from "ranking_type" and exposed through getRankingType(). A value of 1 opens the PK
    // page and 2 opens the wealth page. Any other value, including the default 0, leaves the pager
    // on its default item.
    private var rankingType: Int = 0
    // Passed unchanged to WealthRankFragment.setInitialPage.
    private var earning: Int = 0

    // List order is the page index, so 0 is PK and 1 is wealth, matching onClick and
    // onPageSelected.
    private val fragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank)
        val intent = intent
        // Both extras are read before initListeners(), because setupViewPager() uses earning.
        rankingType = intent.getIntExtra("ranking_type", 0)
        earning = intent.getIntExtra("earning", 0)

        initListeners()
        setupToolbar()

        // Runs after initListeners() has installed the adapter, so the selected item refers to an
        // existing page.
        if (rankingType == 1) {
            viewpager.currentItem = 0
        } else if (rankingType == 2) {
            viewpager.currentItem = 1
        }
    }

    private fun initListeners() {
        setupViewPager()

        iv_global.setOnClickListener(this)
        rb_sports_pk.setOnClickListener(this)
        rb_wealth.setOnClickListener(this)
        viewpager.setOnPageChangeListener(this)
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(resources.getDrawable(R.drawable.icon_back))
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun setupViewPager() {
        viewpager.setScanScroll(false)
        pkRankFragment = PkRankFragment()
        wealthRankFragment = WealthRankFragment()
        wealthRankFragment?.setInitialPage(earning)

        fragments.add(pkRankFragment!!)
        fragments.add(wealthRankFragment!!)

        val adapter = ViewPagerAdapter(null, fragments, supportFragmentManager)
        viewpager.adapter = adapter
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.iv_global) {
            // 1001 is the request code handled in onActivityResult
            RankSelectCountryActivity.start(this@RankActivity, 1001)
        } else if (id == R.id.rb_sports_pk) {
            viewpager.currentItem = 0
        } else if (id == R.id.rb_wealth) {
            viewpager.currentItem = 1
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // Gives the selected page's tab the yellow background and clears the other tab. Positions
    // other than 0 and 1 change nothing.
    override fun onPageSelected(position: Int) {
        LogUtils.logInfo("onPageSelected")
        when (position) {
            0 -> {
                rb_sports_pk.setBackgroundResource(R.drawable.shape_friends_button_yellow_bg)
                rb_wealth.setBackgroundResource(R.color.transparent)

            }
            1 -> {
                rb_sports_pk.setBackgroundResource(R.color.transparent)
                rb_wealth.setBackgroundResource(R.drawable.shape_friends_button_yellow_bg)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    // Reacts only to the country picker's request code. A missing or empty country name, such as
    // null data, returns before the super call.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1001) {
            val country = data?.getStringExtra("country_name")
            if (TextUtils.isEmpty(country)) {
                return
            }
            LogUtils.logInfo("country ==$country")
            val code = data?.getStringExtra("country_code")
            LogUtils.logInfo("code ==$code")
            // The same code goes to both fragments, so each page receives the chosen country.
            pkRankFragment?.dispatchCountry(code!!)
            wealthRankFragment?.setCountry(code!!)
            if (!TextUtils.isEmpty(code)) {
                // Codes beginning with "global" use the bundled global icon. Any other code loads
                // the flag image from the URL that FlagsManager gives.
                if (code!!.startsWith("global")) {
                    iv_country.setImageResource(R.mipmap.icon_rank_global)
                } else {
                    val flagUrl = FlagsManager.getFlagUrl(code)
                    ImageUtil.displayPlain(flagUrl, iv_country)
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    fun getRankingType(): Int {
        return rankingType
    }

    companion object {

        /**
         * Puts no extras, so rankingType and earning stay 0 and the pager keeps its default page.
         */
        fun start(activity: Activity?) {
            val intent = Intent(activity, RankActivity::class.java)
            activity?.startActivity(intent)
        }

        fun startWithExtras(activity: Activity?, rankingType: Int, earning: Int) {
            val intent = Intent(activity, RankActivity::class.java)
            intent.putExtra("ranking_type", rankingType)
            intent.putExtra("earning", earning)
            activity?.startActivity(intent)
        }
    }
}
