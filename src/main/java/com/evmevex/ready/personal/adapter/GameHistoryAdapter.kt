/*
 * Shows a player's game history as a RecyclerView list, one row per history whose game is found in
 * the local game cache. The adapter keeps its own filtered list of histories. Each HistoryHolder
 * looks the game up in CacheGame again when it binds. Tapping a row opens the game selection
 * screen with the ids of all listed games, first loading the game through GameLoadDialog unless
 * LoadGameTask reports it is already loading. It then finishes the host activity and sends a
 * broadcast action.
 */
package com.evmevex.ready.personal.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseViewHolder
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.utils.BroadCastSender
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.base.widget.RoundImageView
import com.evmevex.ready.game.GameLoadDialog
import com.evmevex.ready.game.GameSelectActivity
import com.evmevex.ready.game.LoadGameTask
import com.evmevex.ready.jsonbean.Game
import com.evmevex.ready.jsonbean.GameHistory

class GameHistoryAdapter(private val activity: Activity,
                         private val currentUserId: String
                         ) : RecyclerView.Adapter<BaseViewHolder<GameHistory>>() {
    /**
     * Filtered histories behind the rows: adapter positions index into it, and each holder reads
     * the same list when it builds the game-id list.
     */
    private val dataList: ArrayList<GameHistory> = ArrayList()

    /**
     * An empty input returns at once and leaves the current rows as they were. A non-empty input
     * whose games are all uncached clears the adapter to zero rows.
     */
    fun setHistories(list: List<GameHistory>) {
        if (list.isEmpty()) {
            return
        }

        dataList.clear()

        // Only histories whose game is in the local cache are shown
        for (history in list) {
            if (CacheGame.getGameById(history.gameId) == null) {
                continue
            }

            dataList.add(history)
        }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<GameHistory> {
        // Each holder gets this very dataList, so openGameSelect reads the list as it stands when
        // the row is tapped.
        return HistoryHolder(activity,
                LayoutInflater.from(Ready.getAppContext()).inflate(R.layout.item_profile_game_list, parent, false), dataList)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The cast holds because onCreateViewHolder only creates HistoryHolder, and isSelected is
     * always passed as false here.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<GameHistory>, position: Int) {
        (holder as HistoryHolder).bindData(position, dataList.get(position), false)
    }

    class HistoryHolder(val activity: Activity,
                        item: View, private val dataList: ArrayList<GameHistory>
                        ): BaseViewHolder<GameHistory>(item) {
        private var gameIcon: RoundImageView? = null
        private var gameName: TextView? = null
        private var inningCount: TextView? = null
        private var victoryCount: TextView? = null
        private var scoreText: TextView? = null
        private var divider: View? = null
        private var separator: View? = null

        init {
            gameIcon = item.findViewById(R.id.game_item_iv_image)
            gameName = item.findViewById(R.id.tv_game_name)
            inningCount = item.findViewById(R.id.tv_number1)
            victoryCount = item.findViewById(R.id.tv_number2)
            scoreText = item.findViewById(R.id.tv_number3)
            divider = item.findViewById(R.id.line2)
            separator = item.findViewById(R.id.view)
        }

        /**
         * GameHistory supplies only gameId and counts, so the name, icon, type and scene come from
         * the cached Game. If that game is gone, the views are left untouched.
         */
        override fun bindData(position: Int, t: GameHistory, isSelected: Boolean) {
            val game = CacheGame.getGameById(t.gameId)
            if (game == null) {
                return
            }

            gameName?.setText(game.nameByCode.trim())
            inningCount?.setText(activity.resources.getString(R.string.ProfilePage_Inning, t.playCount.toString()))
            // Other gameType/gameScene pairs clear the score and hide the win count, so a recycled
            // row shows nothing from its last binding.
            if (game.gameType == 1 && game.gameScene == 3) {
                // For gameType 1 with gameScene 3, the third column shows the best score, and the
                // win count, divider and separator are hidden.
                scoreText?.setText(activity.resources.getString(R.string.ProfilePage_BestInHistory, t.maxScore))
                victoryCount?.visibility = View.GONE
                divider?.visibility = View.GONE
                separator?.visibility = View.GONE
            }
            else if (game.gameType == 1 && game.gameScene == 1) {
                // For gameType 1 with gameScene 1, the row shows wins and rate and makes visible
                // again the views that the other branches hide.
                victoryCount?.setText(activity.resources.getString(R.string.ProfilePage_InningVictory, t.winCount.toString()))
                scoreText?.setText(t.rate.toString())
                victoryCount?.visibility = View.VISIBLE
                divider?.visibility = View.VISIBLE
                separator?.visibility = View.VISIBLE
            }
            else {
                scoreText?.setText("")
                victoryCount?.setText("")
                victoryCount?.visibility = View.GONE
                divider?.visibility = View.GONE
                separator?.visibility = View.GONE
            }

            val url = RequestUrlUtil.getSystemResourceUrl(game.icon)
            // The non-null assertion requires the layout to contain game_item_iv_image, otherwise
            // binding throws.
            ImageUtil.displayCenterCrop(url, gameIcon!!)

            // Each bind sets a new listener that replaces the old one, so a recycled row's click
            // always uses the game it currently shows.
            itemView.setOnClickListener {
                // A game that is already loading navigates at once. Otherwise the dialog loads it
                // and is handed openGameSelect as the Runnable to run.
                if (LoadGameTask.isGameLoading(game.gameId)) {
                    openGameSelect(game)
                } else {
                    val loadDialog = GameLoadDialog(activity)
                    loadDialog.loadGame(game, Runnable { openGameSelect(game) })
                }
            }

        }

        private fun openGameSelect(game: Game) {
            // Game ids are collected in row order, one per history with duplicates kept, while the
            // tapped game's id is passed separately as the starting game.
            var gameIds: ArrayList<Int> = ArrayList()
            for (gameEntity in dataList) {
                gameIds.add(gameEntity.gameId)
            }
            GameSelectActivity.startWithGames(activity, game.gameId, gameIds)
            // The history screen closes after starting the select screen, and the broadcast then
            // asks its listeners to close chat.
            activity.finish()

            BroadCastSender.sendAction("action_close_chat_when_click_game_in_person")
        }
    }


}
