/*
 * Shows the jackpot income ranking as a single JakpotRankFragment inside layout_container, under a
 * toolbar with a back button and a title. onCreate sets the layout, adds the fragment and then
 * configures the toolbar.
 */
package com.evmevex.ready.awardpool

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.View
import com.evmevex.ready.R
import com.evmevex.ready.awardpool.fragment.JakpotRankFragment
import com.evmevex.ready.base.BaseActivity
import kotlinx.android.synthetic.main.activity_game_rank.*

/**
 *
 * 奖池排行
 */
class AwardJakpotActivity : BaseActivity() {

    private var fragmentManager: FragmentManager? = null
    private var rankFragment: JakpotRankFragment? = null
    private var transaction: FragmentTransaction? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_rank)
        fragmentManager = supportFragmentManager

        showRankFragment()
        setupToolbar()
    }

    private fun setupToolbar() {
        // The back icon and the navigation click both lead to finish, which closes the screen.
        toolbar.navigationIcon = resources.getDrawable(R.drawable.icon_back)
        tv_title.text = getString(R.string.RankingTab_JackpotIncomeRanking)
        toolbar.setNavigationOnClickListener { finish() }

        // The iv_global view is hidden on this screen.
        findViewById<View>(R.id.iv_global).visibility = View.GONE
    }

    private fun showRankFragment() {
        transaction = fragmentManager?.beginTransaction()
        // The first call creates and adds the fragment; any later call reuses the same instance
        // and only shows it.
        if (rankFragment == null) {
            rankFragment = JakpotRankFragment()
            rankFragment?.let { transaction?.add(R.id.layout_container, it) }
        } else {
            rankFragment?.let { transaction?.show(it) }
        }
        transaction?.commit()
    }

    companion object {
        fun start(activity: Activity?) {
            // A null activity starts nothing; inside run, this is the activity, used as the Intent
            // context.
            activity?.run {
                activity.startActivity(Intent(this, AwardJakpotActivity::class.java))
            }
        }
    }
}
