/*
 * Loads exchange policies from WalletService and lets the user spend diamonds to get gold coins.
 * onCreate registers a local receiver for "action_update_coin_ui", sets up the views, shows a
 * loading view and asks for the policies with request type 4. WalletService answers through
 * onSuccess, onError or onRequestException, and each of them branches on the request type. Tapping
 * a policy checks the user's diamonds, opens ExchangeDialog, and on confirm sends an exchange with
 * type 6. A successful exchange writes the new totals into the shared user object from Ready, and
 * the two balance labels are redrawn from that object.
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
import com.evmevex.ready.recharge.ui.RechargeActivity
import com.evmevex.ready.wallet.adapter.ExchangeGoldAdapter
import com.evmevex.ready.wallet.service.WalletService

import java.text.NumberFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_recharge.*

class ExchangeGoldActivity : BaseActivity(), View.OnClickListener, WalletService.OnWalletCallback {
    // Locale.US fixes the grouping separator no matter what the device locale is, so 12345 is
    // shown as "12,345".
    private val numberFormat = NumberFormat.getInstance(Locale.US)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        // The receiver is registered here and removed in onDestroy, so a broadcast from another
        // screen redraws the labels for as long as this activity exists.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, IntentFilter("action_update_coin_ui"))
        initViews()
        showLoading2()
        // The 4 comes back as requestType, which is how onSuccess tells the policy list apart from
        // an exchange result.
        WalletService().getBalanceExchangePolicies(4, this)
    }

    // This is called only from onSuccess for type 4, and it replaces the layout manager and
    // adapter each time it runs.
    private fun showExchangePolicies(policiesBeans: List<BalanceEchangePoliciesBean>) {
        val goldPolicies = mutableListOf<BalanceEchangePoliciesBean>()
        for (bean in policiesBeans) {
            // 只保留 payVpType=1、obtainVpType=0 的兑换策略
            if (bean.payVpType == 1 && bean.obtainVpType == 0) {
                goldPolicies.add(bean)
            }
        }
        rv_items.layoutManager = GridLayoutManager(this, 3)
        val adapter = ExchangeGoldAdapter(this, goldPolicies)
        rv_items.adapter = adapter
        // The position comes from the adapter, which was built from goldPolicies, so it indexes
        // goldPolicies directly; the two lists must stay the same list.
        adapter.setOnItemChildClickListener { adapters, view, position ->
            when (view.id) {
                R.id.tv_btn -> {
                    val user = Ready.getInstance()?.user
                    // This is a local pre-check: with 50 diamonds and a price of 100, a tip is
                    // shown and no dialog or request follows.
                    if (user?.diamondCount!! < goldPolicies[position].payVpAmount) {
                        Toast.makeText(
                            this,
                            getString(R.string.DiamondForGoldPage_NotEnoughTips),
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnItemChildClickListener
                    }
                   // The dialog only displays the amounts and pay type; the request is sent only
                   // when the user confirms.
                   val exChangeDialog = ExchangeDialog(this,goldPolicies[position].payVpAmount,goldPolicies[position].obtainVpAmount,goldPolicies[position].payVpType,object :ExchangeDialog.OnExchangeConfirmListener{
                       override fun onConfirm() {
                           // The policy id is sent as a string with type 6, and the reply arrives
                           // in onSuccess or onError.
                           WalletService().exchangeBalance(
                               goldPolicies[position].id.toString(),
                               6,
                               this@ExchangeGoldActivity
                           )
                       }
                   })
                    exChangeDialog.show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    override fun onResume() {
        super.onResume()
        refreshBalances()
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

    private fun initViews() {
        toolbar_common.title = getString(R.string.WalletPage_ExchangeGold)
        toolbar_common.setTitleTextColor(Color.parseColor("#5C4406"))
        toolbar_common.navigationIcon = resources.getDrawable(R.drawable.icon_back)
        toolbar_common.setNavigationOnClickListener { finish() }
        // The layout is the shared recharge layout, so the help and hint views that this screen
        // does not use are hidden.
        iv_help.visibility = View.GONE
        val tvHint = tv_hint
        tvHint.visibility = View.GONE
        val tvHelp = tv_help
        tvHelp.visibility = View.GONE
        tv_recharge.setOnClickListener(this)
        TextFontUtil.applyFont(tv_golds_num)
        TextFontUtil.applyFont(tv_diamonds_num)
    }

    // The server returns totals after the exchange, not differences, so they overwrite the stored
    // counts: the obtain side becomes coins and the pay side becomes diamonds.
    private fun applyExchangeResult(bean: BalanceExchangeBean) {
        val coinCount = bean.obtainVpBalanceTotal
        val diamondCount = bean.payVpBalanceTotal
        val user = Ready.getInstance()?.user
        user?.updateCoinsAndDiamonds(coinCount, diamondCount)
        refreshBalances()
    }

    private fun refreshBalances() {
        // The values are read fresh on every call, so the labels show whatever any screen last
        // wrote to the user.
        tv_diamonds_num.text = numberFormat.format(Ready.getInstance()?.user?.diamondCount)
        tv_golds_num.text = numberFormat.format(Ready.getInstance()?.user?.coinCount)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_recharge -> {
                startActivity(Intent(this, RechargeActivity::class.java))
            }
        }

    }

    // requestType: 4 = 获取兑换策略, 6 = 兑换金币
    override fun <T> onSuccess(result: T, requestType: Int) {
        // A reply can arrive after the user has left, so returning early keeps views and toasts
        // away from a finishing activity.
        if (this.isFinishing) {
            return
        }
        hideLoading()
        if (requestType == 4) {
            showExchangePolicies(result as MutableList<BalanceEchangePoliciesBean>)
        } else if (requestType == 6) {
            val bean = result as BalanceExchangeBean
            applyExchangeResult(bean)
            Toast.makeText(this, getString(R.string.ExchangeToast_ExchangeSuccessful), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(errorCode: Int, requestType: Int) {
        if (this.isFinishing) {
            return
        }
        hideLoading()
        // For an exchange, only these two codes show a message and any other code fails silently;
        // a failed policy load always shows the generic server error.
        if (requestType == 6) {
            when(errorCode){
                7000001 -> {
                    Toast.makeText(
                        this,
                        getString(R.string.DiamondForGoldPage_NotEnoughTips),
                        Toast.LENGTH_LONG
                    ).show()
                }
                7000102 -> {
                    Toast.makeText(
                        this,
                        getString(R.string.GoldForDiamondPage_Tips),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }else{
            Toast.makeText(
                this,
                getString(R.string.AbnormalTips_ServerError),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    // This covers failures of either request in the same way, and the code is ignored.
    override fun onRequestException(code: Int) {
        if (this.isFinishing) {
            return
        }
        hideLoading()
        Toast.makeText(this, getString(R.string.AbnormalTips_ServerError), Toast.LENGTH_LONG).show()
    }
}
