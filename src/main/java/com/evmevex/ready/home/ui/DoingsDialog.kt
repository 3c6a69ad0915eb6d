/*
 * Shows a full-screen popup for one activity: the bean's image is loaded into the background, and
 * the user can confirm, close, or tick a don't-show-again box. Every dismissal writes a boolean
 * under doingsShowKey plus the activity id, so the stored value is per day, per user and per
 * activity. The stored value is the opposite of checked, so true means keep showing. Confirming
 * calls the listener first and dismisses only after a short delay.
 */
package com.evmevex.ready.home.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup.LayoutParams
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.ImageLoadCallBack
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.PreferenceHelper
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.jsonbean.DoingsPopBean
import kotlinx.android.synthetic.main.dialog_doings.*
import java.util.Calendar

class DoingsDialog(
    context: Context,
    private val bean: DoingsPopBean,
    val mListener: OnDoingsListener
) :
    Dialog(context) {

    private var checked = false // 是否选中了不再显示


    init {
        val window = window
        window.decorView.setPadding(0, 0, 0, 0)
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setContentView(R.layout.dialog_doings)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setWindowAnimations(R.style.DialogScaleCenterStyle)
        // Tapping the whole row toggles the box, which fires the change listener below, so row and
        // box update checked through one path.
        ll_check.setOnClickListener {
            cb_check.isChecked = !cb_check.isChecked
        }
        // checked flips on each change event instead of reading isChecked, so it mirrors the box
        // only while both start in the same state.
        cb_check.setOnCheckedChangeListener { _, _ ->
            checked = !checked
        }
        iv_close.setOnClickListener {
            dismiss()
        }
        tv_do.setOnClickListener {
            mListener.onConfirm()
            // The dialog stays open 300 ms after onConfirm; the delay is posted on the checkbox
            // view's handler.
            cb_check.handler.postDelayed({ dismiss() }, 300)
        }
        // The error image stays hidden unless the image load reports failure.
        iv_error.visibility = View.INVISIBLE
        ImageUtil.loadImage(
            RequestUrlUtil.getFullUrl(bean.img),
            iv_bg,
            object : ImageLoadCallBack {
                override fun onLoadStart() {}
                override fun onLoadFailed() {
                    if (iv_error != null) {
                        iv_error.visibility = View.VISIBLE
                    }
                }
                override fun onLoadSuccess() {}

            })
    }

    /**
     * Both the close icon and the confirm path end here, so the preference is written on each of
     * them.
     */
    override fun dismiss() {
        // 如果选中了不在提醒，特殊存储
        PreferenceHelper.putBoolean(context, doingsShowKey + bean.activityId, !checked)
        super.dismiss()
    }

    interface OnDoingsListener {
        // 执行
        fun onConfirm()
    }

    /**
     * MONTH is zero-based, hence the +1; parts are unpadded and the date is read afresh on each
     * access.
     */
    companion object {
        // 今日日期
        private val todayDate: String
            get() {
                val calendar = Calendar.getInstance()
                return calendar[Calendar.YEAR].toString() + "-" +
                        (calendar[Calendar.MONTH] + 1).toString() + "-" +
                        calendar[Calendar.DATE].toString()
            }
        /**
         * The user id is appended as text, so with no current user the key ends in "null".
         */
        val doingsShowKey: String
            get() = "${todayDate}doings_today_show-" + "-" + Ready.instance?.user?.userId
    }
}
