/*
 * Binds the prize table rows of a pool task. Each row shows a rank range, an award amount with a
 * gold or diamond icon, and that amount as a local currency value. Rows alternate backgrounds by
 * layout position.
 */
package com.evmevex.ready.awardpool.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.base.baseRequest.nav.ExchangeRateUtil
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.jsonbean.AwardPoolTaskDetailBean

class PoolRankItemAdapter(
    private val context: Context,
    data: List<AwardPoolTaskDetailBean.AwardsBean>
) : BaseQuickAdapter<AwardPoolTaskDetailBean.AwardsBean, BaseViewHolder>(R.layout.pool_rank_item, data) {

    override fun convert(helper: BaseViewHolder, item: AwardPoolTaskDetailBean.AwardsBean?) {
        bindAwardItem(helper, item)
    }

    /**
     * For the stripes, position 0 is white, 1 is tinted, 2 is white, and so on.
     */
    protected fun bindAwardItem(helper: BaseViewHolder?, bean: AwardPoolTaskDetailBean.AwardsBean?) {
        if (helper == null || bean == null) return

        // 斑马线效果（奇数行浅金色背景）
        helper.setBackgroundColor(
            R.id.cl_item,
            if (helper.layoutPosition % 2 == 1) Color.parseColor("#129D8F6A")
            else Color.WHITE
        )

        val tvRank = helper.getView<TextView>(R.id.tv_rank)
        val tvMoney = helper.getView<TextView>(R.id.tv_money)
        val tvAfter = helper.getView<TextView>(R.id.tv_after)
        val tvAward = helper.getView<TextView>(R.id.tv_award)

        // 应用字体样式
        TextFontUtil.applyFont(tvRank)
        // Unlike JakpotAdapter, fonts are applied on every bind rather than once per holder.
        TextFontUtil.applyFont(tvMoney)
        TextFontUtil.applyFont(tvAfter)
        TextFontUtil.applyFont(tvAward)

        // 设置排名范围
        tvRank.text = "${bean.rankingStart}-${bean.rankingEnd}"

        // 设置奖励数量
        tvAward.setText("${bean.awardAmount}")

        // 设置图标
        val drawableRes = if (bean.awardType == 0)
            // awardType 0 uses gold. Every other value uses diamond, and the money conversion
            // below splits the same way.
            R.drawable.icon_recharge_gold
        else
            R.drawable.icon_recharge_diamond

        // Bounds are set to the drawable's minimum size, because a compound drawable without
        // bounds is not drawn.
        val drawable = context.resources.getDrawable(drawableRes).apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
        tvAward.setCompoundDrawablesRelative(drawable, null, null, null)

        // 金钱显示（货币符号+金额）
        val decimal = if (bean.awardType == 0) {
            // Coins and diamonds are converted by separate ExchangeRateUtil formatters. The amount
            // is passed as a Long.
            ExchangeRateUtil.formatCoinsLocal(bean.awardAmount.toLong())
        } else {
            ExchangeRateUtil.formatDiamondsLocal(bean.awardAmount.toLong())
        }
        // The currency symbol is joined to the value with no space, unlike the score text in
        // JakpotAdapter.
        tvMoney.setText("${ExchangeRateUtil.getCurrencySymbol()}${decimal}")
    }
}
