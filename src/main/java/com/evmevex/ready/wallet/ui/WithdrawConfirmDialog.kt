/*
 * Shows a confirmation dialog with the withdrawal amount and WhatsApp number, each set inside its
 * string resource and highlighted by highlightText. Confirm calls the listener and then closes the
 * dialog; cancel only closes it.
 */
package com.evmevex.ready.wallet.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

import com.evmevex.ready.R

import kotlinx.android.synthetic.main.dialog_withdraw_confirm.*

class WithdrawConfirmDialog(context: Context, amount: Double, code: String, mListener: OnClickResultListener) : Dialog(context) {
    private var listener: OnClickResultListener? = mListener
    private var amount: Double? = amount
    private var code: String? = code

    init {
        setContentView(R.layout.dialog_withdraw_confirm)
        // A transparent window background leaves only the layout's own drawing visible.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tv_confirm.setOnClickListener {
            // The listener runs before dismiss, so the request starts while the dialog is still
            // open.
            mListener.onConfirm()
            dismiss()
        }
        tv_cancle.setOnClickListener { dismiss() }

        // The amount is written as "$" plus the Double text, e.g. 66.0 becomes "$66.0"; the same
        // text is searched for when highlighting.
        var moneyText = context.getString(R.string.dialog_withdraw_money,"$"+amount)
        var codeText = context.getString(R.string.dialog_withdraw_whatsapp,code)
        tv_money.text = highlightText(moneyText,"$"+amount,"#FACC24")
        tv_whatsapp.text = highlightText(codeText,code,"#5C4406")


    }

    // Marks the first occurrence of targetStr with colour, bold and 1.2x size. Example: "Withdraw
    // $66.0" with target "$66.0" gives start 9 and end 14. If the target is not found, an empty
    // SpannableString is returned and the view shows nothing.
    private fun highlightText(sourceStr: String,targetStr: String ,color: String): SpannableString {
        val start: Int = sourceStr.indexOf(targetStr)
        if (start < 0) return SpannableString("")
        val spannableString = SpannableString(sourceStr)
        val colorSpan = ForegroundColorSpan(Color.parseColor(color))
        val styleSpan = StyleSpan(Typeface.BOLD)
        val sizeSpan = RelativeSizeSpan(1.2f)
        spannableString.setSpan(colorSpan,start, start +targetStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
                styleSpan,
                start,  start + targetStr.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
                sizeSpan,
                start,  start + targetStr.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    interface OnClickResultListener {
        fun onConfirm()
    }
}
