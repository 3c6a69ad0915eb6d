/*
 * A Runnable that, when run, shows the game guide dialog at anchorView's position and wires the
 * dialog's click to the adapter's random-game request for the given card. The dialog appears only
 * when the adapter's activity is a MainActivity, and only in that case is the is_game_guide_show
 * preference set to true.
 */
package com.evmevex.ready.home.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.base.utils.PreferenceHelper
import com.evmevex.ready.base.widget.DownloadGameProgressView
import com.evmevex.ready.home.ui.GameGuideDialog
import com.evmevex.ready.home.ui.MainActivity

class ShowGameGuideTask(adapter: GameListAdapter, anchorView: View,
                        progressView: DownloadGameProgressView, holder: BaseViewHolder) : Runnable {

    private val adapter: GameListAdapter
    private val holder: BaseViewHolder
    private val anchorView: View
    private val progressView: DownloadGameProgressView

    init {
        this.adapter = adapter
        this.progressView = progressView
        this.holder = holder
        this.anchorView = anchorView
    }

    override fun run() {
        val location = IntArray(2)
        // Fills in the window x and y. These are meaningful only once anchorView is laid out, so
        // this should run after layout.
        anchorView.getLocationInWindow(location)
        if (adapter.activity is MainActivity) {
            GameGuideDialog(adapter.activity, location[0], location[1],
                    object : GameGuideDialog.OnGameGuideCallBack {
                        override fun onGuideClick() {
                            adapter.requestRandomGame(progressView, holder.itemView)
                        }
                    }).show()
            PreferenceHelper.putBoolean(adapter.activity, "is_game_guide_show", true)
        }
    }
}
