/*
 * Wallet home screen that shows the diamond and gold balances and leads to the exchange, earning,
 * recharge, withdraw and detail screens. The balances come from the shared user object in Ready
 * and are redrawn on every resume and on the "action_update_coin_ui" broadcast. That receiver is
 * registered in onCreate and removed in onDestroy. All taps go through a single onClick, where
 * each text label forwards to its icon's branch so each destination is launched from only one
 * place.
 */
package com.evmevex.ready.wallet.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.View

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.recharge.ui.RechargeActivity
import com.evmevex.ready.web.WebviewActivity

import java.text.NumberFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, IntentFilter("action_update_coin_ui"))
        initViews()
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_update_coin_ui" -> {
                    refreshBalances()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    private fun initViews() {
        toolbar_common.setTitleTextColor(Color.parseColor("#5C4406"))
        toolbar_common.title = getString(R.string.WalletPage_Mine)
        toolbar_common.navigationIcon = resources.getDrawable(R.drawable.icon_back)
        toolbar_common.setNavigationOnClickListener { finish() }
        toolbar_common.inflateMenu(R.menu.menu_wallet)
        // The listener ignores which item was tapped, so every menu item opens the purse
        // description, and returning true marks the tap as handled.
        toolbar_common.setOnMenuItemClickListener {
            (WebviewActivity.Companion).openPurseDescription(this)
            true
        }
        // Each icon and text pair is registered here, and both views of a pair end in the same
        // onClick branch.
        iv_gold_detal_click.setOnClickListener(this)
        iv_exchange_diamonds.setOnClickListener(this)
        tv_exchange_diamonds.setOnClickListener(this)
        iv_make_coin.setOnClickListener(this)
        tv_make_coin.setOnClickListener(this)
        iv_diamond_detal_click.setOnClickListener(this)
        iv_exchange_golds.setOnClickListener(this)
        tv_exchange_golds.setOnClickListener(this)
        iv_recharge.setOnClickListener(this)
        tv_recharge.setOnClickListener(this)
        iv_withdraw.setOnClickListener(this)
        tv_withdraw.setOnClickListener(this)
        TextFontUtil.applyFont(tv_diamond_num)
        TextFontUtil.applyFont(tv_golds_num)
    }

    override fun onResume() {
        super.onResume()
        refreshBalances()
    }

    private fun refreshBalances() {
        // A new formatter is made on every refresh; Locale.US gives comma grouping, so 1234567
        // becomes "1,234,567".
        val numberFormat = NumberFormat.getInstance(Locale.US)
        val diamondCount = Ready.getInstance()?.user?.diamondCount
        val coinCount = Ready.getInstance()?.user?.coinCount
        tv_diamond_num.text = numberFormat.format(diamondCount)
        tv_golds_num.text = numberFormat.format(coinCount)
        // The same two counts are also passed to erv_gold and erv_diamond, so those views update
        // together with the labels.
        erv_gold.equalGold(coinCount)
        erv_diamond.equalDiamond(diamondCount)
    }

    // 文字按钮转交给对应的图标按钮处理
    override fun onClick(v: View?) {
        when (v?.id) {
            // The detail and withdraw entries open web pages through WebviewActivity instead of
            // native screens.
            R.id.iv_gold_detal_click -> {
                (WebviewActivity.Companion).openGoldDetails(this)
            }
            R.id.tv_exchange_diamonds -> {
                // Calling onClick again with the icon view lands in the icon's branch below. Each
                // text case must point at an icon that has its own case, or the tap does nothing.
                onClick(iv_exchange_diamonds)
            }
            R.id.iv_exchange_diamonds->{//兑换钻石
                startActivity(Intent(this, ExchangeDiamondActivity::class.java))
            }
            R.id.tv_make_coin -> {
                onClick(iv_make_coin)
            }
            R.id.iv_make_coin -> {//赚塑币
                startActivity(Intent(this, DailyTaskActivity::class.java))
            }
            R.id.iv_diamond_detal_click ->{
                (WebviewActivity.Companion).openDiamondDetails(this)
            }
            R.id.tv_exchange_golds -> {
                onClick(iv_exchange_golds)
            }
            R.id.iv_exchange_golds->{//兑换金币
                startActivity(Intent(this, ExchangeGoldActivity::class.java))
            }
            R.id.tv_recharge -> {
                onClick(iv_recharge)
            }
            R.id.iv_recharge->{
                startActivity(Intent(this, RechargeActivity::class.java))
            }
            R.id.tv_withdraw -> {
                onClick(iv_withdraw)
            }
            R.id.iv_withdraw->{//提现
                (WebviewActivity.Companion).openActivityInfo(this)
            }
        }
    }
}
