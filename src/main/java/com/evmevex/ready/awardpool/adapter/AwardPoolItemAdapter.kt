/*
 * Binds one award-pool session row for a BaseQuickAdapter list. convert passes each item to
 * bindItem, which works out a display status, styles the card through applyStatusStyle and then
 * sets the action buttons through updateActionButtons, in that order. It then fills in the time
 * range, occupancy, ticket cost and award text. Both helpers compare startTime with the clock only
 * at bind time, so a row's state changes only when it is bound again. Clicks on the card
 * background and the two buttons reach the host through item-child click listeners.
 */
package com.evmevex.ready.awardpool.adapter

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.base.baseRequest.nav.ExchangeRateUtil
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.DpUtil
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.extension.linkView
import com.evmevex.ready.extension.setAwardText
import com.evmevex.ready.jsonbean.AwardPoolItemBean

class AwardPoolItemAdapter(
    private val context: Context,
    data: List<AwardPoolItemBean>
) : BaseQuickAdapter<AwardPoolItemBean, BaseViewHolder>(R.layout.awards_pool_item, data) {

    override fun convert(helper: BaseViewHolder, item: AwardPoolItemBean?) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder?, bean: AwardPoolItemBean?) {
        if (helper == null || bean == null) return

        val layoutPos = helper.layoutPosition
        // An ended bean is forced to status 2, which selects the greyed branch of
        // applyStatusStyle. Otherwise the bean's own ticketType is used. Any value other than 0, 1
        // or 2 matches no branch, so the recycled view keeps its previous styling.
        val ticketType = bean.takeIf { it.isEnded() }?.let { 2 } ?: bean.ticketType

        val cost_num = helper.getView<TextView>(R.id.cost_num)
        val time = helper.getView<TextView>(R.id.time)
        val person_num = helper.getView<TextView>(R.id.person_num)
        val tv_prize = helper.getView<TextView>(R.id.tv_award)
        val tvEnd = helper.getView<TextView>(R.id.tv_end)
        val ivEnd = helper.getView<ImageView>(R.id.iv_end)
        val iv_bg = helper.getView<ImageView>(R.id.iv_bg)
        val iv_cost = helper.getView<ImageView>(R.id.iv_cost)
        val ivPerson = helper.getView<ImageView>(R.id.iv_person)
        val playButton = helper.getView<Button>(R.id.btn_play)
        val buyButton = helper.getView<Button>(R.id.btn_buy)
        val ticketView = helper.getView<TextView>(R.id.ticket)

        LogUtils.logInfo("................$layoutPos")
        // Both branches set the margins because views are recycled. Without the reset, a view
        // first bound at position 0 would keep its 10dp top gap at other positions. The cast
        // assumes iv_bg sits in a ConstraintLayout and throws ClassCastException otherwise.
        if (layoutPos == 0) {
            val param = iv_bg.layoutParams
            (param as ConstraintLayout.LayoutParams).setMargins(0, DpUtil.dpToPx(10), 0, 0)
            iv_bg.layoutParams = param
        } else {
            val param = iv_bg.layoutParams
            (param as ConstraintLayout.LayoutParams).setMargins(0, 0, 0, 0)
            iv_bg.layoutParams = param
        }
        TextFontUtil.applyFont(cost_num)
        TextFontUtil.applyFont(time)
        TextFontUtil.applyFont(person_num)
        TextFontUtil.applyFont(tv_prize)

        val startTime = bean.startTime
        applyStatusStyle(
            ticketType,
            startTime,
            iv_bg,
            time,
            person_num,
            tv_prize,
            cost_num,
            iv_cost,
            ivEnd,
            tvEnd,
            ivPerson
        )
        // This must run after applyStatusStyle. That method makes cost_num and iv_cost visible for
        // statuses 0 and 1, and this call hides them again when the bean already has a ticket.
        updateActionButtons(bean, playButton, buyButton, ticketView, cost_num, iv_cost)


        // For example, a start at 14:00 and an end at 14:30 produce "14:00-14:30".
        time.text =
            "${DateUtil.formatDate(bean.startTime, "HH:mm")}-${DateUtil.formatDate(bean.endTime, "HH:mm")}"

        person_num.text = "${bean.current}/${bean.upper}"
        cost_num.text = "${bean.ticketAmount}"

        //处理奖励金额
        if (bean.awardType == 2) {
            // The left icon is cleared because a recycled view may still hold the coin or diamond
            // icon from a type 0 or 1 row. setAwardText receives the currency-prefixed amount and
            // the bare amount.
            tv_prize.setCompoundDrawablesRelative(null, null, null, null)
            tv_prize.setAwardText(
                ExchangeRateUtil.getCurrencySymbol()+ExchangeRateUtil.formatAmountWhole(
                    bean.awardAmount.toDouble()
                ),
                "${ExchangeRateUtil.formatAmountWhole(bean.awardAmount.toDouble())}",
                1.5f
            )
        } else {
            // awardType 0 uses the gold icon. Any other value that is not 2 falls through to the
            // diamond icon.
            val drawable = this.context.resources.getDrawable(
                if (bean.awardType == 0)
                    R.drawable.icon_recharge_gold
                else
                    R.drawable.icon_recharge_diamond
            )
            // Compound drawables are drawn at their set bounds, so without this call the icon
            // would have zero size.
            drawable.setBounds(
                0,
                0,
                drawable.minimumWidth,
                drawable.minimumHeight
            )
            tv_prize.setCompoundDrawablesRelative(drawable, null, null, null)
            tv_prize.setAwardText(
                "${bean.awardAmount}",
                "${bean.awardAmount}",
                1.5f
            )

        }

        helper.addOnClickListener(R.id.iv_bg1)
        helper.addOnClickListener(R.id.btn_buy)
        helper.addOnClickListener(R.id.btn_play)

        val mClItem = helper.getView<View>(R.id.cl_item)
        val mIvBg = helper.getView<View>(R.id.iv_bg1)
        mIvBg.linkView(mClItem)

    }

    /**
     * Ended beans hide the ticket label and both buttons and return early. For other beans,
     * ticketId and the start time decide which controls show.
     */
    private fun updateActionButtons(
        bean: AwardPoolItemBean,
        playButton: Button?,
        buyButton: Button?,
        ticketView: TextView?,
        costView: TextView?,
        costIcon: ImageView?
    ) {
        if (bean.isEnded()) {
            ticketView?.visibility = View.GONE
            playButton?.visibility = View.GONE
            buyButton?.visibility = View.GONE
            return
        }
        // A trace of the cases: a ticket (ticketId > 0) with the start passed shows only the play
        // button. A ticket before the start shows only the ticket label. With no ticket, the buy
        // button, cost text and cost icon show, and the play button and label stay hidden.
        val isPlayable = (bean.startTime - System.currentTimeMillis()) <= 0

        // 门票相关显示
        ticketView?.visibility =
            if (isPlayable || bean.getTicketId() <= 0) View.GONE else View.VISIBLE
        playButton?.visibility =
            if (isPlayable && bean.getTicketId() > 0) View.VISIBLE else View.GONE
        costView?.visibility = if (bean.getTicketId() > 0) View.GONE else View.VISIBLE
        costIcon?.visibility = if (bean.getTicketId() > 0) View.GONE else View.VISIBLE

        // 预约资源按钮
        buyButton?.visibility = if (bean.getTicketId() > 0) View.GONE else View.VISIBLE
        // The background is set even when the buy button is hidden. It switches from the
        // reservation shape to the play shape once startTime has passed.
        buyButton?.setBackgroundResource(
            if (isPlayable) R.drawable.shape_jackpot_play
            else R.drawable.shape_jackpot_reservation
        )
    }

    private fun applyStatusStyle(
        ticketType: Int,
        startTime: Long,
        iv_bg: ImageView,
        time: TextView,
        person_num: TextView,
        tv_prize: TextView,
        cost_num: TextView,
        iv_cost: ImageView,
        ivEnd: ImageView,
        tvEnd: TextView,
        iv_person: ImageView
    ) {
        // The card background depends on whether the session has started, not on ticketType:
        // diamond after the start, gold before it. ticketType 1 only changes the cost icon to
        // diamond.
        val isOngoing = (startTime - System.currentTimeMillis()) <= 0
        when (ticketType) {
            0, 1 -> {
                iv_bg.setBackgroundResource(
                    if (isOngoing) R.drawable.bg_award_item_daimond else R.drawable.bg_award_item_gold
                )
                time.setTextColor(Color.WHITE)
                person_num.setTextColor(Color.WHITE)
                tv_prize.setTextColor(Color.WHITE)
                cost_num.visibility = View.VISIBLE
                iv_cost.visibility = View.VISIBLE
                ivEnd.visibility = View.GONE
                tvEnd.visibility = View.GONE
                iv_person.setImageResource(R.drawable.icon_award_pool_item_person)
                iv_cost.setImageResource(
                    if (ticketType == 1) R.drawable.icon_recharge_diamond else R.drawable.icon_recharge_gold
                )
            }

            // The ended style uses one muted text color and swaps in the ended person icon. It
            // hides the cost views and shows the end marker and end text.
            2 -> {
                iv_bg.setBackgroundResource(R.drawable.bg_award_item_end)
                time.setTextColor(Color.parseColor("#B2ADA0"))
                person_num.setTextColor(Color.parseColor("#B2ADA0"))
                tv_prize.setTextColor(Color.parseColor("#B2ADA0"))
                cost_num.visibility = View.GONE
                iv_cost.visibility = View.GONE
                ivEnd.visibility = View.VISIBLE
                tvEnd.visibility = View.VISIBLE
                iv_person.setImageResource(R.drawable.icon_award_pool_item_person_end)
              }
        }
    }
}
