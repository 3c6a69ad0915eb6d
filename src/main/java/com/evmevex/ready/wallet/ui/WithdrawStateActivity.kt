/*
 * Displays the outcome of a withdrawal using values the caller puts in the intent: the withdrawal
 * time and two amounts. Both the toolbar back arrow and the confirm button simply close the
 * screen.
 */
package com.evmevex.ready.wallet.ui

import android.graphics.Color
import android.os.Bundle

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseActivity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_withdraw_state.*

/**
 * 提现
 */
class WithdrawStateActivity : BaseActivity() {
    companion object {

    }

    private var status = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_state)
        initViews()
    }

    private fun initViews() {
        toolbar_common.setTitleTextColor(Color.parseColor("#5C4406"))
        toolbar_common.title = "Cash"
        toolbar_common.navigationIcon = resources.getDrawable(R.drawable.icon_back)
        toolbar_common.setNavigationOnClickListener { finish() }

        btn_define.setOnClickListener { finish() }

        // A missing extra gives 0, which formats as the epoch start in the device time zone,
        // written as day-month-year with 24-hour time.
        val date = intent.getLongExtra("withdraw_date", 0)
        tv_start2.text = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(Date(date))

        // Both amounts are shown exactly as passed, prefixed with a dollar sign; no number
        // formatting happens here.
        tv_money1.text = String.format("$" + intent.getStringExtra("withdraw_money"))
        tv_money2.text = String.format("$" + intent.getStringExtra("withdraw_handing_free"))
    }
}
