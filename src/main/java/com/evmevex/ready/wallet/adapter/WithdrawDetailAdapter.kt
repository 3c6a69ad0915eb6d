/*
 * Renders each withdrawal record as a three-step timeline. updateStatusViews turns the record's
 * status and custom fields into a step from 1 to 3, which highlights the clock icons, lines, dots
 * and labels. It also sets a result flag that picks the final label text, and then it formats the
 * record's date.
 */
package com.evmevex.ready.wallet.adapter

import android.content.Context
import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.jsonbean.CashConfirmBean

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WithdrawDetailAdapter(context: Context, data: List<CashConfirmBean>) :
    BaseQuickAdapter<CashConfirmBean, BaseViewHolder>(R.layout.withdraw_detail_item, data) {

    override fun convert(helper: BaseViewHolder, item: CashConfirmBean) {
        bindWithdrawItem(helper, item)
    }

    protected fun bindWithdrawItem(helper: BaseViewHolder, item: CashConfirmBean) {
        updateStatusViews(helper, item)
    }

    
    private fun updateStatusViews(helper: BaseViewHolder, bean: CashConfirmBean) {
        val currentStatus: Int
        val status: Int
        
        // Status 0 gives step 1 when custom is 0 and step 2 otherwise; 1 gives step 3 with
        // success; -1 gives step 3 with failure; any other value gives step 1 with the success
        // flag.
        when (bean.status) {
            0 -> {
                currentStatus = 0
                status = if (bean.custom == 0) 1 else 2
            }
            1 -> {
                status = 3 // 已成功
                currentStatus = 0
            }
            -1 -> {
                status = 3 // 处理结束
                currentStatus = 1
            }
            else -> {
                status = 1
                currentStatus = 0
            }
        }
        
        // 设置时钟图标
        helper.setVisible(R.id.iv_clock1, status == 1)
              .setVisible(R.id.iv_clock2, status == 2)
        
        // 设置线条颜色
        helper.setBackgroundRes(R.id.iv_line1,
            if (status == 1) R.drawable.shape_dash_gap_vertical_cccccc else R.drawable.shape_dash_gap_vertical_3ad66e)
        // The first line is green past step 1 and the second only at step 3, so step 2 gives a
        // green then a grey line.
        helper.setBackgroundRes(R.id.iv_line2,
            if (status == 3) R.drawable.shape_dash_gap_vertical_3ad66e else R.drawable.shape_dash_gap_vertical_cccccc)
        
        // 设置圆点颜色
        helper.setBackgroundRes(R.id.iv_dot1, R.drawable.shape_dot_3ad66e)
        // Dot 1 is always green, dot 2 from step 2 on and dot 3 only at step 3.
        helper.setBackgroundRes(R.id.iv_dot2,
            if (status == 1) R.drawable.shape_dot_cccccc else R.drawable.shape_dot_3ad66e)
        helper.setBackgroundRes(R.id.iv_dot3,
            if (status == 3) R.drawable.shape_dot_3ad66e else R.drawable.shape_dot_cccccc)
        
        // 设置状态文字颜色
        helper.setTextColor(R.id.tv_start1,
            Color.parseColor(if (status == 1) "#5C4406" else "#9D8F6A"))
        // Only the label for the current step gets the darker colour.
        helper.setTextColor(R.id.tv_center1,
            Color.parseColor(if (status == 2) "#5C4406" else "#9D8F6A"))
        helper.setTextColor(R.id.tv_end1,
            Color.parseColor(if (status == 3) "#5C4406" else "#9D8F6A"))
        
        // 设置状态文字
        helper.setText(R.id.tv_end2, if (currentStatus == 0) "success" else "failure")
        
        // 设置日期
        val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US)
        // Date(long) reads bean.date as epoch milliseconds, and the output is formatted as
        // day-month-year hours:minutes in the default time zone, with Locale.US keeping the digits
        // and separators fixed.
        helper.setText(R.id.tv_withdraw_date, sdf.format(Date(bean.date)))
    }
}
