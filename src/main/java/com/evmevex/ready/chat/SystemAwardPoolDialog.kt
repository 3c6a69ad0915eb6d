/*
 * A full-screen, transparent dialog that plays a bundled reward SVGA and closes itself after five
 * seconds. It shows a localized reward sentence with the amount highlighted. The constructor does
 * all the setup: window layout, animation, and the dismiss timer. It then formats rewardValue
 * according to rewardType into a string prefixed with the currency symbol. highlightText finds
 * that string in the message and styles it.
 */
package com.evmevex.ready.chat

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.ViewGroup
import android.widget.TextView
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.nav.ExchangeRateUtil
import com.evmevex.ready.base.utils.ReadyTypefaceSpan
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.extension.loadSvgaAsset
import com.opensource.svgaplayer.SVGAImageView

class SystemAwardPoolDialog(
    context: Context,
    private val rewardType: String?,
    private val rewardValue: String?
) : Dialog(context) {
    init {
        val dialogWindow = window

        // Zero padding together with MATCH_PARENT makes the window cover the whole screen.
        dialogWindow!!.decorView.setPadding(0, 0, 0, 0)
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(R.layout.system_message_reward)
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogWindow.setWindowAnimations(R.style.DialogScaleCenterStyle)

        val svgaImageView = findViewById<SVGAImageView>(R.id.svga_reward)
        loadSvgaAsset(svgaImageView, "system_message_reward.svga")

        // Posted on the view, so dismiss runs on the UI thread 5000 ms later, whatever the
        // animation's length.
        findViewById<SVGAImageView>(R.id.svga_reward).postDelayed({
            dismiss()
        },5000L)

        // Stays empty if rewardValue is null or rewardType is not "0", "1" or "2"; the message
        // then shows only the currency symbol.
        var reward = ""
        rewardValue?.let {
            // A non-numeric value such as "abc" leaves tem at 0, so types "0" and "1" format zero.
            var tem = 0L
            try {
                tem = it.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            when (rewardType) {
                "0" -> {
                    reward = ExchangeRateUtil.coinsToLocalCurrency(tem).toString()
                }
                "1" -> {
                    reward = ExchangeRateUtil.formatDiamondsLocal(tem).toString()
                }
                "2" -> {
                    // Type "2" shows the raw string without conversion, even if it failed to
                    // parse.
                    reward = rewardValue.toString()
                }
            }
        }
        // The symbol is added for every type; for example, "$" and "12" give "$12".
        reward = ExchangeRateUtil.getCurrencySymbol() + reward
        val content = context.getString(R.string.RewardResultPage_RewardTips, reward)
        highlightText(content, reward)

    }

    /**
     * Styles only the first occurrence of txt. If content is empty or does not contain txt,
     * tv_reward is left unset. For example, "You got $12!" with "$12" gives a start of 8 and an
     * exclusive end of 11.
     */
    private fun highlightText(content: String, txt: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        val startPoss = content.indexOf(txt)
        if (startPoss < 0) {
            return
        }
        val endPoss = startPoss + txt.length
        val spannedString = SpannableString(content)
        val typeface: Typeface? = TextFontUtil.getDefaultTypeface()
        spannedString.setSpan(ReadyTypefaceSpan(typeface), startPoss, endPoss, SPAN_EXCLUSIVE_EXCLUSIVE)
        spannedString.setSpan(
            ForegroundColorSpan(Ready.getInstance()!!.resources.getColor(R.color.yellow_fcda16)),
            startPoss,
            endPoss,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Draws the amount at 1.5 times the size of the surrounding text.
        spannedString.setSpan(RelativeSizeSpan(1.5f),startPoss,endPoss,SPAN_EXCLUSIVE_EXCLUSIVE)
        val tvReward = findViewById<TextView>(R.id.tv_reward)
        tvReward.text = spannedString
    }

}
