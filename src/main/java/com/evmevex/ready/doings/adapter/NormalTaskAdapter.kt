/*
 * Renders task rows, each with the task text, a complete/total counter, a claim button styled by
 * status, and gold and diamond reward counts taken from the task's award list. Only the claim
 * button reports taps to the adapter's child-click listener.
 */
package com.evmevex.ready.doings.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.jsonbean.NormalDoingsBean

class NormalTaskAdapter(private val context: Context, data: List<NormalDoingsBean.ActivityTaskListBean>) :
        BaseQuickAdapter<NormalDoingsBean.ActivityTaskListBean, BaseViewHolder>(R.layout.normal_doings_item, data) {

    override fun convert(helper: BaseViewHolder?, item: NormalDoingsBean.ActivityTaskListBean?) {
        if (helper != null && item != null) {
            val tvDiamond = helper.getView<TextView>(R.id.tv_diamond)
            val tvCount = helper.getView<TextView>(R.id.tv_gold)
            val tvCurrentCount = helper.getView<TextView>(R.id.tv_current_count)
            TextFontUtil.applyTypeface(tvDiamond)
            TextFontUtil.applyTypeface(tvCount)
            TextFontUtil.applyTypeface(tvCurrentCount)
            // The counter reads "3/5" for complete 3 and taskTotal 5. Status 3 gives a gray
            // background and translucent text, and status 1 dims the button to 0.51 alpha. Both
            // reward views are hidden first so recycled rows don't keep old awards.
            helper.setText(R.id.tv_task_name, item.task.paperWork)
                    .setText(R.id.tv_current_count, item.complete.toString() + "/" + item.task.taskTotal)
                    .setText(R.id.tv_receive, getStatusText(item.status))
                    .setTextColor(R.id.tv_receive, Color.parseColor(if (item.status == 3) "#4c5c4406" else "#00622E"))
                    .setBackgroundRes(R.id.tv_receive, if (item.status == 3) R.drawable.shape_all_corners_15dp_gray_bg else R.drawable.shape_all_corners_15dp_green_bg)
                    .setAlpha(R.id.tv_receive, if (item.status == 1) 0.51f else 1.0f)
                    .setVisible(R.id.tv_gold, false)
                    .setVisible(R.id.tv_diamond, false)
                    .addOnClickListener(R.id.tv_receive)
            // An award with vpType 0 fills the gold view and vpType 1 fills the diamond view, each
            // shown only when its number is above zero. If several awards share a type, the last
            // one's value stays.
            for (awardsBean in item.task.awards) {
                if (awardsBean.vpType == 0) {
                    helper.setVisible(R.id.tv_gold, awardsBean.number > 0)
                            .setText(R.id.tv_gold, "X" + awardsBean.number)
                }
                if (awardsBean.vpType == 1) {
                    helper.setVisible(R.id.tv_diamond, awardsBean.number > 0)
                            .setText(R.id.tv_diamond, "X" + awardsBean.number)
                }
            }
        }
    }

    /**
     * Maps 1 to ongoing and 2 to receive; 3 and any other value map to received.
     */
    private fun getStatusText(status: Int): String {
        val str: String
        str = when (status) {
            1 -> context.getString(R.string.TaskPage_Ongoing)
            2 -> context.getString(R.string.TaskPage_Receive)
            3 -> context.getString(R.string.TaskPage_Received)
            else -> context.getString(R.string.TaskPage_Received)
        }
        return str
    }
}
