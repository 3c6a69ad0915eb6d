/*
 * Shows a confirm dialog for exchanging one currency for another, with the paid and received
 * amounts and their icons set once in init. Cancel only dismisses, while confirm dismisses and
 * then calls the optional listener.
 */
package com.evmevex.ready.wallet.ui

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.evmevex.ready.R
import com.evmevex.ready.base.utils.TextFontUtil

class ExchangeDialog (
    context: Context,
        payAmount: Int,
        exchangeAmount: Int,
        currencyType: Int,
        confirmListener: OnExchangeConfirmListener?
) : Dialog(context, R.style.Dialog) {

    interface OnExchangeConfirmListener {
        fun onConfirm()
    }

    init {
        setContentView(R.layout.layout_exchange_dialog)
        // currencyType 1 shows gold received and diamond paid, and 0 shows diamond received and
        // gold paid. Any other value shows diamond for both.
        findViewById<ImageView>(R.id.iv_exchange).setImageResource(if (currencyType == 1) R.drawable.icon_recharge_gold else R.drawable.icon_recharge_diamond)
        findViewById<ImageView>(R.id.iv_pay).setImageResource(if (currencyType == 0 ) R.drawable.icon_recharge_gold else R.drawable.icon_recharge_diamond)
        // The font is applied before the amounts are written into both fields.
        TextFontUtil.applyFont(findViewById(R.id.tv_exchange))
        TextFontUtil.applyFont(findViewById(R.id.tv_pay))
        findViewById<TextView>(R.id.tv_exchange).text = exchangeAmount.toString()
        findViewById<TextView>(R.id.tv_pay).text = payAmount.toString()
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { this.dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            this.dismiss()
            // With a null listener, confirm only closes the dialog.
            confirmListener?.onConfirm()
        }
    }

}
