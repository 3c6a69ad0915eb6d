/*
 * Draws a vertical day-by-day timeline of recharge rewards. Each row's position in data, compared
 * with currentDayIndex, decides whether it gets the reached style (highlighted colors and
 * backgrounds) or the plain one. Its award list fills up to one diamond counter and two gold
 * counters.
 */
package com.evmevex.ready.doings.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.jsonbean.RechargeDoingsBean

class RechargeDoingsAdapter(context: Context, data: List<RechargeDoingsBean.TaskAwardListBean>) :
        BaseQuickAdapter<RechargeDoingsBean.TaskAwardListBean, BaseViewHolder>(R.layout.recharge_doings_item, data) {

    /**
     * Number of reached days: rows at positions below it get the highlighted style, so 3
     * highlights DAY1 to DAY3.
     */
    var currentDayIndex = 0

    override fun convert(helper: BaseViewHolder?, item: RechargeDoingsBean.TaskAwardListBean?) {
        if (helper != null && item != null) {
            val isDoing = data.indexOf(item) < currentDayIndex

            val diamond = helper.getView<TextView>(R.id.tv_rewards_diamond)
            val diamond1 = helper.getView<TextView>(R.id.tv_rewards_gold_1)
            val diamond2 = helper.getView<TextView>(R.id.tv_rewards_gold_2)
            TextFontUtil.applyTypeface(diamond)
            TextFontUtil.applyTypeface(diamond1)
            TextFontUtil.applyTypeface(diamond2)
            // The top connector is hidden on the first row and the bottom one on the last. With
            // currentDayIndex 3, row index 2 has a yellow top line but a gray bottom line, because
            // the next day is not reached.
            helper.setVisible(R.id.iv_line_top, data.indexOf(item) != 0)
                    .setVisible(R.id.iv_line_bottom, data.indexOf(item) != data.size - 1)
                    .setBackgroundColor(R.id.iv_line_bottom, Color.parseColor(if (isDoing && currentDayIndex - 1 != data.indexOf(item)) "#FFF100" else "#C8C5B0"))
                    .setBackgroundColor(R.id.iv_line_top, Color.parseColor(if (isDoing) "#FFF100" else "#C8C5B0"))
                    .setTextColor(R.id.tv_day, Color.parseColor(if (isDoing) "#823FC1" else "#9D8F6A"))
                    .setImageResource(R.id.iv_day_bg, if (isDoing) R.drawable.bg_recharge_doings_day else R.drawable.bg_recharge_doings_day_un)
                    .setImageResource(R.id.iv_item_bg, if (isDoing) R.drawable.bg_recharge_doings_item else R.drawable.bg_recharge_doings_item_un)
                    .setText(R.id.tv_day, "DAY" + (data.indexOf(item) + 1))
            // The counters are reset before filling because recycled rows may still show another
            // day's rewards.
            diamond.visibility = View.GONE
            diamond1.visibility = View.GONE
            diamond2.visibility = View.GONE

            val size = item.awards.size
            for (i in 0 until size) {
                if (item.awards[i].vpType == 1) {
                    diamond.visibility = if (item.awards[i].number > 0) View.VISIBLE else View.GONE
                    diamond.text = "X" + item.awards[i].number
                }
                if (item.awards[i].vpType == 0) {
                    // The first vpType 0 award goes to gold_1 and the next to gold_2. When the
                    // first has number 0, gold_1 stays gone and the next award takes it instead.
                    if (diamond1.visibility == View.GONE) {
                        diamond1.visibility = if (item.awards[i].number > 0) View.VISIBLE else View.GONE
                        diamond1.text = "X" + item.awards[i].number
                    } else {
                        diamond2.visibility = if (item.awards[i].number > 0) View.VISIBLE else View.GONE
                        diamond2.text = "X" + item.awards[i].number
                    }
                }
            }
        }
    }

}
