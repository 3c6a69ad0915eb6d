/*
 * Drives a multi-type home game list in which items of type 0 show a header card that asks for a
 * random game through RequestRandomGame, and items of type 1 show one game card, or a placeholder
 * when gameId is -1. Game cards open GameSelectActivity if the game is installed and otherwise
 * download it through loadGame. The header path ends in GameMatchActivity.random, downloading
 * first if needed. Both paths share loadGame, whose toMatch flag picks the screen opened after a
 * download, and both use OnClicksUtils.isFastClick to drop rapid repeat taps.
 */
package com.evmevex.ready.home.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestRandomGame
import com.evmevex.ready.base.utils.OnClicksUtils
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.ThreadUtil
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.base.widget.DownloadGameProgressView
import com.evmevex.ready.base.widget.ShadowContainer
import com.evmevex.ready.extension.applyReleaseEffect
import com.evmevex.ready.extension.loadImageUrl
import com.evmevex.ready.game.GameSelectActivity
import com.evmevex.ready.game.LoadGameTask
import com.evmevex.ready.game.match.GameMatchActivity
import com.evmevex.ready.jsonbean.Game

class GameListAdapter//1.引入activity，传入跳转
(context: Activity, games: ArrayList<Game>?) : BaseMultiItemQuickAdapter<Game, BaseViewHolder>(games) {

    // Holds the list passed to the constructor, which may be null; init replaces the empty
    // ArrayList initializer.
    private var games: ArrayList<Game>? = ArrayList<Game>()
    // Target for every activity launch in this adapter; it is internal so ShowGameGuideTask can
    // read it.
    internal lateinit var activity:Activity

    init {
        activity = context
        this.games = games
        // View type 0 uses the head layout and type 1 the game layout; the type comes from each
        // Game, as the multi-item adapter requires.
        addItemType(0, R.layout.item_home_game_list_head)
        addItemType(1, R.layout.item_home_game_list)
    }

    override fun convert(holder: BaseViewHolder, item: Game) {
        bindGame(holder, item)
    }

    protected fun bindGame(helper: BaseViewHolder, game: Game) {
        // Looked up for both view types. The header hands it to requestRandomGame, whose parameter
        // is non-null, so the head layout must also contain progress_load_game.
        val progressView = helper.getView<DownloadGameProgressView>(R.id.progress_load_game)

        if (helper.itemViewType == 0) {//第0个为起始项目
            helper.itemView.applyReleaseEffect(helper.itemView)
            helper.itemView.setOnClickListener {
                // 防止双击跳转
                if (!OnClicksUtils.isFastClick()) {
                    requestRandomGame(progressView, helper.itemView)
                }
            }
        } else {
            // Placeholder cards (gameId -1) show only the placeholder view and get no click
            // listener, gradient or text.
            if (game.gameId==-1){//占位设置
                helper.setVisible(R.id.game_item_placeholder,true)
                helper.setVisible(R.id.iv_game_cover,false)
            }else {//非占位显示
                helper.setVisible(R.id.game_item_placeholder,false)
                helper.setVisible(R.id.iv_game_cover,true)

                helper.setVisible(R.id.tv_go_hint, false)//隐藏点击提示
                TextFontUtil.applyTo(helper.itemView.findViewById<TextView>(R.id.tv_people_num))
                //显示game的内容
                helper.setVisible(R.id.rl_bottom, true)

                helper.setText(R.id.tv_game_name, game.nameByCode)
                val coverIv = helper.getView<ImageView>(R.id.iv_cover)
                loadImageUrl(coverIv, game.icon)

                helper.itemView.applyReleaseEffect(helper.itemView);

                helper.itemView.setOnClickListener {
                    // 防止双击跳转
                    if (!OnClicksUtils.isFastClick()) {
                        // Installed games open the select screen directly. Others download with
                        // toMatch false, so afterwards the select screen opens only if the game is
                        // still the current one.
                        if(LoadGameTask.Companion.isGameInstalled(game.gameId)){
                            GameSelectActivity.start(activity, game.gameId)
                            it.isClickable = true
                        }else {
                            loadGame(progressView, game, false, it)
                        }
                    }
                }

                applyGradientStyle(game, helper)

                if (game.isAwardPool) helper.setVisible(R.id.tv_is_open,true)
                else helper.setVisible(R.id.tv_is_open,false)
            }
        }
    }

    // Builds the bottom bar gradient from the game's color strings, falling back to
    // half-transparent. endColor is tried only if startColor parses, so an unparsable startColor
    // leaves both ends and the shadow at the fallback. The shadow takes endColor alone.
    private fun applyGradientStyle(game: Game, holder: BaseViewHolder) {
        var defaultColor = ContextCompat.getColor(Ready.getApplication()!!, R.color.transparent_half)
        var startColor = defaultColor
        var endColor = defaultColor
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
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors)//创建drawable
        val gradientDrawableBg = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors)//创建drawable

        val container = holder.getView<View>(R.id.rl_bottom);
        container.setBackground(gradientDrawable)

        gradientDrawableBg.alpha = 25
        val shadowContainer = holder.getView<ShadowContainer>(R.id.sc_shadow);
        shadowContainer.setShadowColor(endColor)
    }

    // Entry point for the header card and for the guide dialog. It returns at once when CacheGame
    // holds no games, since the returned id is resolved against that cache. Each failure path
    // shows a toast and restores v's clickability.
    internal fun requestRandomGame(progressView: DownloadGameProgressView, v: View?) {
        if(CacheGame.getGames().isEmpty()){
            return
        }
        val request = RequestRandomGame(object : HttpHandleCodeCallBack<BaseResponse<Int>>() {
            override fun success(o: BaseResponse<Int>?) {
                handleResponse(o)
            }

            override fun onException(response: ResultResponse?) {
                ToastUtil.showToast(R.string.WorldChannelPage_FrequentOperationToast)
                if (v != null) {
                    v.isClickable = true
                }
            }

            fun handleResponse(response: BaseResponse<Int>?) {
                // A null response or dataInfo, or an id of 0 or below, counts as failure. For
                // example, a dataInfo of 7 that CacheGame can't find also shows the toast.
                if (response != null && (response.dataInfo ?: 0) > 0) {
                    val game = CacheGame.findGame(response.dataInfo)
                    if (game != null) {
                        // If installed, start a random match and unlock after 300 ms; otherwise
                        // download first with toMatch true.
                        if(LoadGameTask.isGameInstalled(game.gameId)){
                            GameMatchActivity.random(activity, game.gameId, game.nameByCode)
                            if (v != null) {
                                v.postDelayed(Runnable {
                                    if (v != null) {
                                        v.isClickable = true
                                    }
                                }, 300)
                            }
                        }else
                            loadGame(progressView, game, true, v)
                    } else {
                        ToastUtil.showToast(R.string.WorldChannelPage_FrequentOperationToast)
                        if (v != null) {
                            v.isClickable = true
                        }
                    }
                } else {
                    ToastUtil.showToast(R.string.WorldChannelPage_FrequentOperationToast)
                    if (v != null) {
                        v.isClickable = true
                    }
                }
            }

            override fun onErrorCode(code: Int) {
                ToastUtil.showToast(R.string.WorldChannelPage_FrequentOperationToast)
                if (v != null) {
                    v.isClickable = true
                }
            }
        })
    }

    // Ignores the request while this game is already downloading. The download runs on ThreadUtil,
    // view work in the callbacks is posted to progressView's thread, and success reports the
    // elapsed download time before navigating.
    private fun loadGame(progressView: DownloadGameProgressView?, game: Game, toMatch: Boolean, v: View?) {
        if (LoadGameTask.isGameLoading(game.gameId)) {
            return
        }
        val startTime = System.currentTimeMillis()
        progressView?.visibility = View.VISIBLE
        ThreadUtil.execute(LoadGameTask(game, object : LoadGameTask.OnLoadGameProcess {
            override fun onSuccess() {
                DataPointNew.reportGameDownloadTime(game.gameId, System.currentTimeMillis() - startTime)
                if (v != null) {
                    v.isClickable = true
                }
                progressView?.post(Runnable {
                    //跳转分两种，一个是随机，一个是选择页面的（传递当前游戏信息，若为当前game则跳转）
                    if (toMatch) {
                        GameMatchActivity.random(activity, game.gameId, game.nameByCode)
                    } else {//选择game成功->判断是否为当前点击的游戏
                        val matchGameID = game.gameId
                        // Opens the select screen only if LoadGameTask.currentGameId equals this
                        // game's id. A null or different id skips navigation, so a download that
                        // finishes after another game became current opens nothing.
                        val currentID = LoadGameTask.currentGameId
                        if (currentID!=null && matchGameID==currentID){//允许跳转
                            GameSelectActivity.start(activity, game.gameId)
                        }
                    }
                })
            }

            override fun onFailure() {
                progressView?.post(Runnable {
                    progressView?.visibility = View.GONE
                    if (v != null) {
                        v.isClickable = true
                    }
                })
            }

            override fun onProgress(progress: Int) {
                progressView?.post(Runnable {
                    // Hides the bar at 100 while still passing that value to it.
                    if (progress >= 100) {
                        progressView?.visibility = View.GONE
                    }
                    progressView?.setProgress(progress)
                })
            }
        }))
    }

    companion object{

    }
}
