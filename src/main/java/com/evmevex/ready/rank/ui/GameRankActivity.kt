/*
 * Hosts one of two ranking fragments for a game in fl_fragment, chosen by the intent's
 * "ranking_type": 1 shows PkRankFragment, and any other value shows WealthRankFragment. onCreate
 * reads the extras and looks for a fragment already in the container. setupViews then adds the
 * chosen fragment or shows the existing one, and setupToolbar sets the title and back navigation.
 * Tapping iv_global opens the country picker with request code 1001. Its result is passed to
 * whichever fragment is present and updates the country icon.
 */
package com.evmevex.ready.rank.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.view.View
import com.evmevex.ready.R
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.rank.ui.pk.PkRankFragment
import com.evmevex.ready.rank.ui.wealth.WealthRankFragment
import kotlinx.android.synthetic.main.activity_game_rank.*

class GameRankActivity : BaseActivity(), View.OnClickListener {

    private var fragmentManager: FragmentManager? = null
    private var fragmentTransaction: FragmentTransaction? = null
    private var pkFragment: PkRankFragment? = null
    private var wealthFragment: WealthRankFragment? = null

    private var gameId: Int = 0

    // 1 selects the PK ranking, and any other value, including the default 0, selects the wealth
    // ranking.
    private var rankingType: Int = 0

    private var gameName: String? = null
    companion object {
    }

    private val logTag = GameRankActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_rank)
        gameId = intent.getIntExtra("game_id", 0)
        rankingType = intent.getIntExtra("ranking_type", 0)
        gameName = intent.getStringExtra("game_name")
        fragmentManager = supportFragmentManager
        // Both lookups read the same container, and the safe casts leave null whichever reference
        // does not match the fragment's class.
        pkFragment = fragmentManager?.findFragmentById(R.id.fl_fragment) as? PkRankFragment
        wealthFragment = fragmentManager?.findFragmentById(R.id.fl_fragment) as? WealthRankFragment
        setupViews()
        setupToolbar()


    }

    private fun setupViews() {
        showFragment()
        iv_global.setOnClickListener(this)
    }

    private fun setupToolbar() {
        toolbar.navigationIcon = resources.getDrawable(R.drawable.icon_back)
        tv_title.text = gameName
        toolbar.setNavigationOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                this@GameRankActivity.finish()
            }
        })
    }

    private fun showFragment() {
        fragmentTransaction = fragmentManager?.beginTransaction()
        // For example, ranking_type 1 with no existing PkRankFragment creates one, gives it gameId
        // and adds it, and an existing one is only shown.
        if (rankingType == 1) {
            if (null == pkFragment) {
                pkFragment = PkRankFragment()
                pkFragment?.setRankType(gameId)
                pkFragment?.let { fragmentTransaction?.add(R.id.fl_fragment, it) }
            } else {
                fragmentTransaction?.show(pkFragment!!)
            }
        } else {
            if (null == wealthFragment) {
                wealthFragment = WealthRankFragment()
                wealthFragment?.setRankType(gameId)
                wealthFragment?.let { fragmentTransaction?.add(R.id.fl_fragment, it) }
            } else {
                fragmentTransaction?.show(wealthFragment!!)
            }
        }
        // Every change in this method is queued on the one transaction and applied by this commit.
        fragmentTransaction?.commit()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_global) {
            // 1001 is the request code that onActivityResult checks to pick out this result.
            RankSelectCountryActivity.start(this, 1001)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1001) {
            // With no data, for example when the picker closes without a choice, the name is null
            // and handling stops at the next line.
            val country = data?.getStringExtra("country_name")
            if (TextUtils.isEmpty(country)) return
            LogUtils.logInfo("country ==$country")
            val code = data?.getStringExtra("country_code")
            LogUtils.logInfo("code ==$code")
            // The code is passed to both references, and the safe calls skip whichever fragment is
            // null.
            pkFragment?.dispatchCountry(code!!)
            wealthFragment?.setCountry(code!!)
            if (!TextUtils.isEmpty(code)) {
                // A code containing "global" shows the bundled global icon, and any other code
                // loads its flag from FlagsManager.
                if (code!!.contains("global")) {
                    iv_country.setImageResource(R.mipmap.icon_rank_global)
                } else {
                    val flag = FlagsManager.getFlag(code)
                    ImageUtil.displayPlain(flag, iv_country)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


}
