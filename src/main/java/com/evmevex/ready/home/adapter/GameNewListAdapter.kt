/*
 * Drives a home-screen game list whose position 0 is a header card that starts a random match and
 * whose other positions are game cards built from the list passed to setGames. A card tap opens
 * the game if it is installed; otherwise loadGame runs a LoadGameTask through ThreadUtil and posts
 * progress and results back to the card's views. Every click path either starts a screen or turns
 * the tapped view clickable again. getItemCount returns the list size, so position 0 always shows
 * the header and the entry at index 0 is never drawn as a card.
 */
package com.evmevex.ready.home.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestRandomGame
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.OnClicksUtils
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.ThreadUtil
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.base.widget.CircleConstraintLayout
import com.evmevex.ready.base.widget.DownloadGameProgressView
import com.evmevex.ready.base.widget.ScaleInAnimation
import com.evmevex.ready.base.widget.ShadowContainer
import com.evmevex.ready.extension.adjustView
import com.evmevex.ready.extension.loadImage
import com.evmevex.ready.game.GameSelectActivity
import com.evmevex.ready.game.LoadGameTask
import com.evmevex.ready.game.match.GameMatchActivity
import com.evmevex.ready.jsonbean.Game

class GameNewListAdapter(val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setGames is called; getItemCount then reports zero.
     */
    private var games: ArrayList<Game>? = null

    private val scaleInAnimation = ScaleInAnimation()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType, which only returns 0 (header) or 1 (game card), so
        // the throwing branch is reached only for other values.
        when (viewType) {
            0 -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.item_home_game_list_head, parent, false)
                return HeadViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.item_home_game_list, parent, false)
                return ItemViewHolder(view)
            }

            else -> {
                throw NullPointerException()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            if (getItemViewType(position) == 1) {
                val game = games?.get(position)
                holder as ItemViewHolder
                if (game != null) {

                    // Shows a random count within 15 of the real number of players
                    val min = game.playingUsers - 15
                    val max = game.playingUsers + 15
                    // Example: playingUsers 10 gives min -5 and max 25, and 31 * Math.random()
                    // spans [0, 31), so the result runs from -5 up to 25 after truncation toward
                    // zero. Negative results fall back to the exact count of 10.
                    var randomNum = (min + ((max - min + 1) * Math.random())).toInt()
                    if (randomNum < 0) {
                        randomNum = game.playingUsers
                    }
                    LogUtils.logInfo("精准人数 == ${game.playingUsers}")
                    LogUtils.logInfo("随机数 == $randomNum")
                    // The new number goes into the text view this mapping assigns to the child
                    // that is not displayed, so the flip that follows reveals it. Any other
                    // displayed index leaves both texts unchanged.
                    when (holder.flipper.displayedChild) {
                        0 -> {
                            holder.peopleNum1.text = randomNum.toString()
                        }

                        1 -> {
                            holder.peopleNum0.text = randomNum.toString()
                        }

                        else -> {

                        }
                    }
                    // Skips the manual flip while the flipper is auto-flipping.
                    if (!holder.flipper.isFlipping) {
                        flipToNext(holder.flipper)
                    }

                }
            }

        }

    }

    /**
     * Full bind. Game cards use the list entry at the same position. The header binds only its
     * click handler.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        LogUtils.logInfo("onBindViewHolder")
        if (getItemViewType(position) != 0) {
            val game = games?.get(position)
            holder as ItemViewHolder
            if (game == null) {
                return
            }
            // A gameId of -1 marks a placeholder entry: only the placeholder image shows and no
            // listener, colours or flags are set.
            if (game.gameId == -1) {
                holder.placeholder.visibility = View.VISIBLE
                holder.contentLayout.visibility = View.GONE
                return
            } else {
                holder.placeholder.visibility = View.GONE
                holder.contentLayout.visibility = View.VISIBLE
            }
            TextFontUtil.applyFont(holder.peopleNum1)
            TextFontUtil.applyFont(holder.peopleNum0)

            holder.bottomBar.visibility = View.VISIBLE
            // Both flipper texts are reset to the exact count, so a recycled card shows the real
            // number whichever child is displayed.
            holder.peopleNum1.text = game.playingUsers.toString()
            holder.peopleNum0.text = game.playingUsers.toString()
            holder.gameName.text = game.nameByCode
            loadImage(holder.cover, game.icon, 200, 200)

            adjustView(holder.contentLayout, holder.contentLayout)

            // A new listener is set on every bind, capturing this bind's game and holder, so a
            // recycled view never acts on an earlier game.
            holder.contentLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (OnClicksUtils.isFastClick()) {
                        return
                    }
                    // An installed game opens GameSelectActivity right away. Otherwise the card's
                    // progress view tracks the download with isMatch false.
                    if (LoadGameTask.isGameInstalled(game.gameId)) {
                        GameSelectActivity.start(activity, game.gameId)
                        v?.isClickable = true
                    } else {
                        loadGame(holder.progressView, game, false, v)
                    }
                }
            })
            applyGameColors(game, holder)

            // Only these two type and scene pairs get a badge. Any other pair hides the icon so a
            // recycled view drops its earlier badge.
            if (game.gameType == 1 && game.gameScene == 3) {
                holder.pvpFlagIcon.visibility = View.VISIBLE
                holder.pvpFlagIcon.setBackgroundResource(R.mipmap.icon_solo_flag)
            } else if (game.gameType == 2 && game.gameScene == 2) {
                holder.pvpFlagIcon.visibility = View.VISIBLE
                holder.pvpFlagIcon.setBackgroundResource(R.mipmap.icon_casino_flag)
            } else {
                holder.pvpFlagIcon.visibility = View.GONE
            }
            // Matches the tag exactly and is case-sensitive. Any other value, including null,
            // hides the flag.
            when (game.gameAttributeTag) {
                "HOT" -> {
                    holder.flagIcon.visibility = View.VISIBLE
                    holder.flagIcon.setBackgroundResource(R.mipmap.icon_hot_flag)
                }
                "NEW" -> {
                    holder.flagIcon.visibility = View.VISIBLE
                    holder.flagIcon.setBackgroundResource(R.mipmap.icon_new_flag)
                }
                "BETA" -> {
                    holder.flagIcon.visibility = View.VISIBLE
                    holder.flagIcon.setBackgroundResource(R.mipmap.icon_beat_flag)
                }
                else -> {
                    holder.flagIcon.visibility = View.GONE
                }
            }
            return
        }
        // Only position 0 reaches here, per getItemViewType.
        holder as HeadViewHolder
        adjustView(holder.itemLayout, holder.itemView)
        holder.itemLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (OnClicksUtils.isFastClick()) {
                    return
                }

                startRandomMatch(holder.progressView, v)
            }
        })

    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            0
        } else {
            1
        }
    }

    override fun getItemCount(): Int {
        // A null or empty list gives zero items, so no header is shown either.
        return if (games == null || games!!.size == 0) {
            0
        } else {
            games!!.size
        }
    }

    /**
     * Keeps the caller's list by reference and does not notify the adapter, so the caller must
     * trigger a refresh.
     */
    fun setGames(data: ArrayList<Game>) {
        this.games = data
    }

    /**
     * Does nothing when the game cache is empty. Otherwise it asks the server for a game id and
     * resolves it through CacheGame. Every failure (exception, error code, missing or non-positive
     * id, id not in the cache) shows the same toast and makes the view clickable again.
     */
    private fun startRandomMatch(progressView: DownloadGameProgressView?, view: View?) {
        if (CacheGame.getGames().isEmpty()) return
        RequestRandomGame(object : HttpHandleCodeCallBack<BaseResponse<Int>>() {
            override fun success(response: BaseResponse<Int>?) {
                handleResponse(response)
            }

            override fun onException(response: ResultResponse?) {
                ToastUtil.showToast(R.string.WorldChannelPage_FrequentOperationToast)
                view?.isClickable = true
            }

            fun handleResponse(response: BaseResponse<Int>?) {
                // A null dataInfo counts as 0 and takes the failure branch.
                if (response != null && (response.dataInfo ?: 0) > 0) {
                    val game = CacheGame.findGame(response.dataInfo)
                    if (game != null) {
                        if (LoadGameTask.isGameInstalled(game.gameId)) {
                            GameMatchActivity.random(activity, game.gameId, game.nameByCode)
                            // After a match screen starts, the view becomes clickable again only
                            // after 300 ms.
                            view?.postDelayed(Runnable {
                                view?.isClickable = true
                            }, 300)
                        } else {
                            // An uninstalled game is downloaded with isMatch true, so the match
                            // screen opens when the download completes.
                            loadGame(progressView, game, true, view)
                        }
                    } else {
                        ToastUtil.showToast(R.string.WorldChannelPage_FrequentOperationToast)
                        view?.isClickable = true
                    }
                } else {
                    ToastUtil.showToast(R.string.WorldChannelPage_FrequentOperationToast)
                    view?.isClickable = true
                }
            }

            override fun onErrorCode(code: Int) {
                ToastUtil.showToast(R.string.WorldChannelPage_FrequentOperationToast)
                view?.isClickable = true
            }
        })
    }

    /**
     * Returns at once if a download for this game id is already running, so repeated taps start no
     * second task. startTime is used to report how long the download took.
     */
    private fun loadGame(progressView: DownloadGameProgressView?, game: Game, isMatch: Boolean, view: View?) {
        if (LoadGameTask.isGameLoading(game.gameId)) return
        val startTime = System.currentTimeMillis()
        progressView?.visibility = View.VISIBLE
        ThreadUtil.execute(
                LoadGameTask(
                        game,
                        object : LoadGameTask.OnLoadGameCallBack, LoadGameTask.OnLoadGameProcess {
                            override fun onSuccess() {
                                DataPointNew.reportGameDownloadTime(game.gameId, System.currentTimeMillis() - startTime)
                                view?.isClickable = true
                                // Screen launches and view changes are posted to progressView so
                                // they run on the UI thread.
                                progressView?.post(Runnable {
                                    if (isMatch) {
                                        GameMatchActivity.random(activity, game.gameId, game.nameByCode)
                                    } else {
                                        // For a card tap, the select screen opens only if the
                                        // finished game's id equals LoadGameTask.currentGameId.
                                        // Otherwise the download completes without opening
                                        // anything.
                                        if (game.gameId == LoadGameTask.currentGameId) {
                                            GameSelectActivity.start(activity, game.gameId)
                                        }
                                    }
                                })
                            }

                            override fun onFailure() {
                                progressView?.post(Runnable {
                                    progressView?.visibility = View.GONE
                                    view?.isClickable = true
                                })
                            }

                            override fun onProgress(progress: Int) {
                                progressView?.post(Runnable {
                                    // At 100 or more the bar is hidden, but the progress value is
                                    // still applied.
                                    if (progress >= 100) {
                                        progressView?.visibility = View.GONE
                                    }
                                    progressView?.setProgress(progress)
                                })

                            }
                        }
                )
        )
    }

    /**
     * Animations are loaded on each call, then the flipper advances to its next child.
     */
    private fun flipToNext(flipper: ViewFlipper?) {
        flipper?.setInAnimation(AnimationUtils.loadAnimation(flipper?.context, R.anim.push_up_in))
        flipper?.setOutAnimation(AnimationUtils.loadAnimation(flipper?.context, R.anim.push_up_out))
        flipper?.showNext()
    }

    /**
     * Starts with the transparent_half colour for both gradient ends. The end colour is parsed
     * only if the start colour parses. Example: start "#FF0000" with an unparseable end gives red
     * to transparent_half, and an unparseable start leaves both ends at the fallback.
     */
    private fun applyGameColors(game: Game, holder: ItemViewHolder) {

        var startColorValue: Int = ContextCompat.getColor(Ready.application!!, R.color.transparent_half)
        var endColorValue: Int = startColorValue
        try {
            startColorValue = Color.parseColor(game.startColor)
            try {
                endColorValue = Color.parseColor(game.endColor)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val gradientColors = IntArray(2)
        gradientColors[0] = startColorValue
        gradientColors[1] = endColorValue


        // Top-to-bottom gradient for the card's bottom bar. The shadow takes the end colour.
        val drawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors)
        val drawableWithAlpha = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors)
        holder.bottomBar.background = drawable
        drawableWithAlpha.alpha = (0.1 * 255).toInt()
        holder.shadowContainer.visibility = View.VISIBLE
        holder.shadowContainer.setShadowColor(endColorValue)


    }

    /**
     * Looks up each child view once when the holder is created, so binds reuse the references.
     */
    class HeadViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.itemView)
        val progressView = itemView.findViewById<DownloadGameProgressView>(R.id.progress_load_game)
    }

    class ItemViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val placeholder: ImageView = itemView.findViewById(R.id.game_item_placeholder)
        val contentLayout: CircleConstraintLayout = itemView.findViewById(R.id.ll_content)

        val peopleNum1: TextView = itemView.findViewById(R.id.tv_people_num1)
        val peopleNum0: TextView = itemView.findViewById(R.id.tv_people_num0)
        val bottomBar: ImageView = itemView.findViewById(R.id.rl_bottom)
        val gameName: TextView = itemView.findViewById(R.id.tv_game_name)
        val cover: ImageView = itemView.findViewById(R.id.iv_cover)
        val progressView = itemView.findViewById<DownloadGameProgressView>(R.id.progress_load_game)
        val shadowContainer: ShadowContainer = itemView.findViewById(R.id.sc_shadow)
        val flipper: ViewFlipper = itemView.findViewById(R.id.viewflipper)
        val flagIcon: ImageView = itemView.findViewById(R.id.iv_flag)
        val pvpFlagIcon: ImageView = itemView.findViewById(R.id.iv_pvp_flag)

    }

    companion object


}
