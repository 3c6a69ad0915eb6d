/*
 * Binds each daily-task row: convert passes every item to bindTaskItem, which picks a background
 * from the row's position, styles the claim button from the item's state, fills the title,
 * description and a schedule/total progress bar, and shows one or two award slots. The holder's
 * adapter position drives both the alternating background and the hidden divider on the final row,
 * so both rely on data being the list actually on screen. Taps on the claim button go through the
 * adapter's child-click mechanism, so they are handled by whoever registers the item child click
 * listener.
 */
package com.evmevex.ready.wallet.adapter

import android.content.Context
import android.graphics.Color
import android.widget.ProgressBar
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.jsonbean.DailyTaskBean

class DailyTaskAdapter(private val context: Context, data: List<DailyTaskBean>) :
    BaseQuickAdapter<DailyTaskBean, BaseViewHolder>(R.layout.daily_task_item, data) {

    override fun convert(helper: BaseViewHolder, item: DailyTaskBean) {
        bindTaskItem(helper, item)
    }

    protected fun bindTaskItem(helper: BaseViewHolder, item: DailyTaskBean) {
        // Read once and shared by the background choice and the divider check below; the button
        // then shows the state label, turns grey for state 1 and drops to 0.51 alpha for state 0.
        val position = helper.adapterPosition
        
        // 更新背景
        updateItemBackground(position, helper)
        
        // 设置按钮状态
        helper.addOnClickListener(R.id.tv_receive)
            .setText(R.id.tv_receive, getStatusText(item.state))
            .setTextColor(R.id.tv_receive, if (item.state == 1) Color.parseColor("#4c5c4406") else Color.parseColor("#00622E"))
            .setBackgroundRes(
                R.id.tv_receive,
                if (item.state == 1) R.drawable.shape_all_corners_15dp_gray_bg else R.drawable.shape_all_corners_15dp_green_bg
            )
            .setAlpha(R.id.tv_receive, if (item.state == 0) 0.51f else 1f)

        // 设置任务信息
        helper.setText(R.id.tv_proportion, "${item.schedule}/${item.total}")
            .setText(R.id.tv_task_content, item.description)
            .setText(R.id.tv_task_name, item.title)
            .setVisible(R.id.iv_dash_gap, position != data.size - 1)

        // 设置进度条
        val progressBar = helper.getView<ProgressBar>(R.id.pb_progress)
        // Integer arithmetic with the multiply first, so schedule 3 of total 4 gives 300 / 4 = 75,
        // and 1 of 3 gives 33 rather than truncating to 0.
        progressBar.progress = item.schedule * 100 / item.total
        // State 1 dims the bar and, below, the proportion text to half opacity, matching the grey
        // button.
        progressBar.alpha = if (item.state == 1) 0.5f else 1.0f

        // 设置进度文字
        val progressTextView = helper.getView<TextView>(R.id.tv_proportion)
        progressTextView.alpha = if (item.state == 1) 0.5f else 1.0f

        // 设置奖励信息
        if (item.awards.size == 1) {
            // One award hides the second slot rl_2; its icon is gold when the type is 0 and
            // diamond for any other type.
            helper.setVisible(R.id.rl_2, false)
                .setText(R.id.tv_gold_num, item.awards[0].number.toString())
                .setImageResource(
                    R.id.iv_goods_icon,
                    if (item.awards[0].type == 0) R.drawable.icon_daily_task_gold else R.drawable.icon_recharge_item_diamon
                )
        } else if (item.awards.size == 2) {
            // Two awards always show gold first and diamond second, whatever each award's type is;
            // any other award count changes none of these views.
            helper.setVisible(R.id.rl_2, true)
                .setText(R.id.tv_gold_num, item.awards[0].number.toString())
                .setImageResource(R.id.iv_goods_icon, R.drawable.icon_daily_task_gold)
                .setText(R.id.tv_gold_num2, item.awards[1].number.toString())
                .setImageResource(R.id.iv_goods_icon2, R.drawable.icon_recharge_item_diamon)
        }

        // Fonts are applied on every bind, including tv_gold_num2 while rl_2 is hidden.
        TextFontUtil.applyFont(helper.getView(R.id.tv_proportion))
        TextFontUtil.applyFont(helper.getView(R.id.tv_gold_num))
        TextFontUtil.applyFont(helper.getView(R.id.tv_gold_num2))
    }
    
    /**
     * State 0 is ongoing, 1 already received and 2 claimable; any unknown state falls back to the
     * received label.
     */
    private fun getStatusText(state: Int): String {
        return when (state) {
            0 -> context.getString(R.string.TaskPage_Ongoing)
            1 -> context.getString(R.string.TaskPage_Received)
            2 -> context.getString(R.string.TaskPage_Receive)
            else -> context.getString(R.string.TaskPage_Received)
        }
    }
    
    /**
     * Both background views are toggled every time so a reused holder never shows two. Example in
     * a five-row list: position 3 gets iv_bg_1 with bg_daily_task_item_1, while the last row,
     * position 4 (even), gets iv_bg_2 with bg_daily_task_item_3.
     */
    private fun updateItemBackground(position: Int, helper: BaseViewHolder) {
        if (position == data.size - 1) {
            helper.setVisible(R.id.iv_bg_1, false)
                .setVisible(R.id.iv_bg_2, true)
                .setBackgroundRes(
                    R.id.iv_bg_2,
                    if (position % 2 == 1) R.drawable.bg_daily_task_item_2 else R.drawable.bg_daily_task_item_3
                )
        } else {
            helper.setVisible(R.id.iv_bg_1, true)
                .setVisible(R.id.iv_bg_2, false)
                .setBackgroundRes(
                    R.id.iv_bg_1,
                    if (position % 2 == 1) R.drawable.bg_daily_task_item_1 else R.drawable.bg_daily_task_item_0
                )
        }
    }
}
