/*
 * Shows a dimmed full-screen guide overlay whose content block is moved to screen coordinates
 * given by the caller. The y value is reduced by the status bar height, so y 500 with a 60-pixel
 * bar places the block at 440. Tapping the game animation dismisses first and then calls
 * onGuideClick, while the close icon only dismisses.
 */
package com.evmevex.ready.home.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup.LayoutParams
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.DeviceUtil
import com.evmevex.ready.base.utils.Logger
import kotlinx.android.synthetic.main.game_guide_dialog.*

class GameGuideDialog(
    context: Context,
    x: Int,
    y: Int,
    callBack: OnGameGuideCallBack
) :
    Dialog(context, R.style.dialog_window_no_title) {

    init {
        val window = window
        window.decorView.setPadding(0, 0, 0, 0)
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setContentView(R.layout.game_guide_dialog)
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#88000000")))
        window.setWindowAnimations(R.style.DialogScaleCenterStyle)
        cl_content.x = x.toFloat()
        cl_content.y =
            (y.toDouble() - DeviceUtil.getStatusBarHeight(context)).toFloat()
        // Logs the raw x and y with the status bar height used in the offset above.
        Logger.log(
            "xzy_log",
            "X:${x}....Y:${y}.......${
                DeviceUtil.getStatusBarHeight(
                    context
                )
            }"
        )
        svga_game.setOnClickListener {
            dismiss()
            callBack.onGuideClick()
        }
        // The guide text is filled with the current user's nick name, which is null when there is
        // no user.
        tv_guide.text = context.getString(R.string.NewGuidePage_GoTips, Ready.instance?.user?.nickName)
        iv_close.setOnClickListener {
            dismiss()
        }
    }

    interface OnGameGuideCallBack {
        fun onGuideClick()
    }

    companion object {

    }
}
