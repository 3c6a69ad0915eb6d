/*
 * Shows the user's withdrawal history as a scrolling list. onCreate sets up the toolbar and
 * RecyclerView, then asks WalletService for the cash history with this activity as the callback.
 * onSuccess appends the returned entries to the list the adapter was built with and refreshes it.
 */
package com.evmevex.ready.wallet.ui

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.jsonbean.CashConfirmBean
import com.evmevex.ready.wallet.adapter.WithdrawDetailAdapter
import com.evmevex.ready.wallet.service.WalletService

import kotlinx.android.synthetic.main.activity_withdraw_detail.*

/**
 * 提现
 */
class WithdrawDetailActivity : BaseActivity(), WalletService.OnWalletCallback {
    // Starts empty and is filled only in onSuccess; initViews hands this list to the adapter.
    private val cashDetails = mutableListOf<CashConfirmBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_detail)
        // Runs before the request so the adapter is already attached when onSuccess reaches
        // rv_items.adapter.
        initViews()
        requestCashDetails()
    }

    private fun requestCashDetails() {
        val walletService = WalletService()
        walletService.getCashHistory(this)
    }

    private fun initViews() {
        toolbar_common.setTitleTextColor(Color.parseColor("#5C4406"))
        toolbar_common.title = "Details"
        toolbar_common.navigationIcon = resources.getDrawable(R.drawable.icon_back)
        toolbar_common.setNavigationOnClickListener { finish() }

        rv_items.layoutManager = LinearLayoutManager(this)
        rv_items.adapter = WithdrawDetailAdapter(this, cashDetails)
    }

    override fun <T : Any?> onSuccess(body: T, reqId: Int) {
        when (reqId) {
            // Only the response tagged with request id 3 is handled; any other id is ignored.
            3 -> {
                // addAll appends rather than replaces, so a second successful response would add
                // its entries after those already listed.
                cashDetails.addAll(body as MutableList<CashConfirmBean>)
                rv_items.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onError(code: Int, reqId: Int) {

    }

    override fun onRequestException(code: Int) {

    }
}
