/*
 * Shows a download-progress dialog while a LoadGameTask runs on ThreadUtil's executor. The task
 * reports back from that worker thread, so every callback posts its work through progressView to
 * reach the main thread. On success the dialog runs onFinished and closes. On failure it only
 * hides the progress view and stays open until the user cancels it with back.
 */
package com.evmevex.ready.game

import android.app.Dialog
import android.content.Context
import android.view.View
import com.evmevex.ready.R
import com.evmevex.ready.base.utils.ThreadUtil
import com.evmevex.ready.base.widget.DownloadGameProgressView
import com.evmevex.ready.jsonbean.Game

class GameLoadDialog(context: Context?)
    : Dialog(context, R.style.Dialog) {
    val progressView: DownloadGameProgressView?
    init {
        setContentView(R.layout.dialog_download_game)
        progressView = findViewById(R.id.progress_dialog_load_game)
        // Back cancels the dialog, but touching outside it does not.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }
    fun loadGame(game: Game, onFinished: Runnable?){
        ThreadUtil.execute(LoadGameTask(game, object : LoadGameTask.OnLoadGameProcess {
            override fun onSuccess() {
                // If the progress view is null, nothing is posted, so onFinished never runs and
                // the dialog stays open.
                progressView?.post {
                    // Posting onFinished again makes it run after the dismiss on the next line.
                    progressView?.post(onFinished)
                     dismiss()
                }
            }

            override fun onFailure() {
                progressView?.post{
                    progressView?.visibility = View.GONE
                }
            }

            override fun onProgress(i: Int) {
                progressView?.post{
                    // At 100 or above the bar is hidden, though setProgress still receives the
                    // value.
                    if (i >= 100){
                        progressView?.visibility = View.GONE
                    }
                    progressView?.setProgress(i)
                }
            }
        }))
        show()
    }
}
