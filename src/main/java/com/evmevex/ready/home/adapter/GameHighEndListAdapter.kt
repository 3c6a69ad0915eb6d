/*
 * Binds each Game to a card with its cover, name, player count and a top-to-bottom gradient built
 * from the game's own color strings, and handles taps on the card. A tap on an installed game goes
 * straight to the payListener's onGameSelected. A tap on a game that is not installed but has a
 * zip URL runs a LoadGameTask on ThreadUtil, shows download progress on the card, and calls
 * onGameSelected after success. The card's clickable flag is the guard against repeat taps, so
 * each path that ends a tap sets it back to true.
 */
package com.evmevex.ready.home.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.DpUtil
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.ThreadUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.base.widget.DownloadGameProgressView
import com.evmevex.ready.extension.applyPressEffect
import com.evmevex.ready.game.LoadGameTask
import com.evmevex.ready.jsonbean.Game

class GameHighEndListAdapter(data:List<Game>) : BaseQuickAdapter<Game, GameHighEndListAdapter.ItemViewHolder>(R.layout.item_game_high_end, data) {

    /**
     * Receives game selections. It stays null until setGameListener is called, and while it is
     * null a tap on an installed or downloaded game only restores clickability.
     */
    var payListener:OnToPayGameMatchListener ?= null
        private set

    override fun convert(holder: ItemViewHolder, item: Game) {
        bindItem(holder, item)
    }

    protected fun bindItem(helper: ItemViewHolder, game: Game) {
        TextFontUtil.applyTo(helper.getView<TextView>(R.id.text_game_high_end_player))
        val progressView = helper.getView<DownloadGameProgressView>(R.id.progress_load_game)
        //最后一个显示支付入口
        if (helper.adapterPosition == data.size) {
            helper.setVisible(R.id.image_load_game_bg, false)
            ImageUtil.displayResource(R.mipmap.icon_pay_game, helper.getView<ImageView>(R.id.iv_cover))
            return
        } else {
            helper.setVisible(R.id.image_load_game_bg, true)
            ImageUtil.loadImage(RequestUrlUtil.getImageUrl(game.icon), helper.getView<ImageView>(R.id.iv_cover),R.mipmap.icon_placeholder_long)
            helper.setText(R.id.text_game_high_end_name, game.nameByCode.trim())
            helper.setText(R.id.text_game_high_end_player, game.playingUsers.toString())

            // Half-transparent fallback for both ends of the gradient when the game's color
            // strings can't be parsed.
            var defaultColor = ContextCompat.getColor(Ready.getApplication()!!, R.color.transparent_half)
            var startColor = defaultColor
            var endColor = defaultColor


            // endColor is parsed only after startColor parses. For example, startColor "#FF0000"
            // with an unparsable endColor gives red fading to the fallback, while an unparsable
            // startColor leaves both ends at the fallback.
            try {
                startColor = Color.parseColor(game.startColor)
                try {
                    endColor = Color.parseColor(game.endColor)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            val gradientColors = intArrayOf(startColor, endColor)//分别为开始颜色，结束颜色

            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors)
            val dp10 = DpUtil.dpToPx(10)
            // Radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left, so the
            // top corners stay square and the bottom two round by 10 dp.
            gradientDrawable.cornerRadii = floatArrayOf(0f, 0f,
                    0f, 0f,
                    dp10.toFloat(), dp10.toFloat(),
                    dp10.toFloat(), dp10.toFloat())
            helper.setItemBackground(R.id.image_load_game_bg, gradientDrawable)

            helper.itemView.applyPressEffect(helper.itemView);
            helper.itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    LogUtils.logInfo("zipUrl == ${game.zipUrl}")
                    // Blocks repeat taps. It is re-enabled by the 300 ms delay below, at once when
                    // there is no zip URL, or by loadGame's success or failure callback.
                    v.isClickable = false
                    // Installed games skip downloading: the listener is told at once and the card
                    // unlocks after 300 ms.
                    if(LoadGameTask.Companion.isGameInstalled(game.gameId)){
                        if(payListener!=null){
                            payListener?.onGameSelected(game)
                        }
                        // 防止连续点击
                        v.postDelayed(Runnable { v.isClickable = true }, 300)
                        return
                    }
                    if (!TextUtils.isEmpty(game.zipUrl)) {
                        loadGame(progressView, game, v)
                    } else {
                        LogUtils.logInfo("zipUrl == NULL")
                        v.isClickable = true
                    }
                }
            })
        }
    }
    /**
     * Runs the download off the UI thread, and the progress, success and failure callbacks hand
     * their view work to progressView.post. On success the time since the tap is reported, then
     * onGameSelected runs and the card unlocks. On failure the progress bar hides and the card
     * unlocks.
     */
    private fun loadGame(progressView: DownloadGameProgressView?, game: Game, v: View?) {
        progressView?.visibility = View.VISIBLE
        val startTime = System.currentTimeMillis()
        ThreadUtil.execute(LoadGameTask(game, object : LoadGameTask.OnLoadGameProcess {
            override fun onSuccess() {
                DataPointNew.reportGameDownloadTime(game.gameId, System.currentTimeMillis() - startTime)
                progressView?.post(Runnable {
                    if(payListener!=null){
                        payListener?.onGameSelected(game)
                    }
                    v?.isClickable = true
                })
            }
            override fun onFailure() {
                progressView?.post(Runnable {
                    progressView?.visibility = View.GONE
                    v?.isClickable = true
                })
            }
            override fun onProgress(progress: Int) {
                progressView?.post(Runnable {
                    // The bar hides once progress reaches 100 but still receives that last value.
                    if (progress >= 100) {
                        progressView?.visibility = View.GONE
                    }
                    progressView?.setProgress(progress)
                })
            }
        }))
    }

    class ItemViewHolder(view: View) : BaseViewHolder(view) {
        fun setItemBackground(id: Int, drawable: Drawable) {
            getView<View>(id).setBackgroundDrawable(drawable)
        }
    }

    fun setGameListener(listener:OnToPayGameMatchListener){
        this.payListener = listener
    }

    interface OnToPayGameMatchListener{
        fun onGameSelected(game: Game)
    }

}
