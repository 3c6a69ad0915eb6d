/*
 * Exchanges gold for diamonds through WalletService. onCreate requests the exchange policies, and
 * their answer arrives in onSuccess, which fills a three-column grid. A tap on an item's button
 * checks the local gold balance, asks for confirmation, then sends the exchange; its answer
 * updates the user's totals and the shown balances. The balance text is redrawn on resume and
 * whenever the action_update_coin_ui local broadcast arrives, so it follows changes made
 * elsewhere. The shared callbacks tell the two requests apart by their request type.
 */
package com.evmevex.ready.wallet.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.Toast

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.jsonbean.BalanceEchangePoliciesBean
import com.evmevex.ready.jsonbean.BalanceExchangeBean
import com.evmevex.ready.wallet.adapter.ExchangeDiamondAdapter
import com.evmevex.ready.wallet.service.WalletService

import java.text.NumberFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_recharge.*

/**
 * Gold to diamonds: the mirror of ExchangeGoldActivity, keeping the policies that pay gold
 * (payVpType 0) and obtain diamonds (obtainVpType 1).
 */
class ExchangeDiamondActivity : BaseActivity(), WalletService.OnWalletCallback {
    // US grouping whatever the device locale, e.g. 1234567 shows as 1,234,567.
    private val numberFormat = NumberFormat.getInstance(Locale.US)

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshBalances()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, IntentFilter("action_update_coin_ui"))
        toolbar_common.title = "Exchange diamonds"
        toolbar_common.setTitleTextColor(Color.parseColor("#5C4406"))
        toolbar_common.navigationIcon = resources.getDrawable(R.drawable.icon_back)
        toolbar_common.setNavigationOnClickListener { finish() }
        // The layout activity_recharge also has help, hint and recharge views, which this screen
        // hides.
        iv_help.visibility = View.GONE
        tv_hint.visibility = View.GONE
        tv_help.visibility = View.GONE
        tv_recharge.visibility = View.GONE
        TextFontUtil.applyFont(tv_golds_num)
        TextFontUtil.applyFont(tv_diamonds_num)
        // The loading view stays up until a callback for the policies request hides it.
        showLoading2()
        // 4 = exchange policies, 6 = exchange, as in ExchangeGoldActivity
        WalletService().getBalanceExchangePolicies(4, this)
    }

    override fun onResume() {
        super.onResume()
        refreshBalances()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    private fun showExchangePolicies(policiesBeans: List<BalanceEchangePoliciesBean>) {
        // Only gold-for-diamond policies are kept; a policy paying diamonds for gold is dropped.
        val diamondPolicies = policiesBeans.filter { it.payVpType == 0 && it.obtainVpType == 1 }
        rv_items.layoutManager = GridLayoutManager(this, 3)
        val adapter = ExchangeDiamondAdapter(this, diamondPolicies)
        rv_items.adapter = adapter
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id != R.id.tv_btn) return@setOnItemChildClickListener
            // The adapter was built from diamondPolicies, so its positions index that filtered
            // list, not policiesBeans.
            val policy = diamondPolicies[position]
            // The local gold count is checked first; the server's 7000001 decides in the end.
            if ((Ready.instance?.user?.coinCount ?: 0L) < policy.payVpAmount) {
                // With no user the balance counts as 0, so any positive price is refused; e.g. 500
                // gold against a 1000-gold policy ends here without a dialog.
                Toast.makeText(this, getString(R.string.GoldForDiamondPage_NotEnoughTips), Toast.LENGTH_LONG).show()
                return@setOnItemChildClickListener
            }
            ExchangeDialog(this, policy.payVpAmount, policy.obtainVpAmount, policy.payVpType, object : ExchangeDialog.OnExchangeConfirmListener {
                override fun onConfirm() {
                    WalletService().exchangeBalance(policy.id.toString(), 6, this@ExchangeDiamondActivity)
                }
            }).show()
        }
    }

    private fun refreshBalances() {
        tv_diamonds_num.text = numberFormat.format(Ready.instance?.user?.diamondCount)
        tv_golds_num.text = numberFormat.format(Ready.instance?.user?.coinCount)
    }

    override fun <T> onSuccess(data: T, requestType: Int) {
        // A response that arrives after the screen started finishing is dropped, so no views or
        // toasts are touched.
        if (isFinishing) return
        hideLoading()
        if (requestType == 4) {
            @Suppress("UNCHECKED_CAST")
            showExchangePolicies(data as List<BalanceEchangePoliciesBean>)
        } else if (requestType == 6) {
            // New totals: the pay side is gold, the obtain side diamonds.
            val bean = data as BalanceExchangeBean
            Ready.instance?.user?.updateCoinsAndDiamonds(bean.payVpBalanceTotal, bean.obtainVpBalanceTotal)
            refreshBalances()
            Toast.makeText(this, getString(R.string.ExchangeToast_ExchangeSuccessful), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(code: Int, requestType: Int) {
        if (isFinishing) return
        hideLoading()
        // Any failure of the policies request shows a generic server error; for the exchange only
        // the two known codes show a tip, and any other code returns silently.
        val tip = when {
            requestType != 6 -> R.string.AbnormalTips_ServerError
            code == 7000001 -> R.string.GoldForDiamondPage_NotEnoughTips
            code == 7000102 -> R.string.GoldForDiamondPage_Tips
            else -> return
        }
        Toast.makeText(this, getString(tip), Toast.LENGTH_LONG).show()
    }

    override fun onRequestException(requestType: Int) {
        if (isFinishing) return
        hideLoading()
        Toast.makeText(this, getString(R.string.AbnormalTips_ServerError), Toast.LENGTH_LONG).show()
    }
}
