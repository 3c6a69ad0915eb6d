/*
 * Shows the friends ranking for one game as a full-screen activity. start passes the game id in
 * the intent, and onCreate reads it, wires the back and bottom-row clicks, requests the ranking
 * from RankService with this activity as the callback, and attaches the adapter to rankingList.
 * The callbacks then drive the screen: onLoadStart shows a loading view, onGameShowLoaded fills
 * the list and the current user's own row, and onLoadFailed shows the empty state. rankingList is
 * shared with the adapter, so new rows are copied into it rather than replacing it.
 */
package com.evmevex.ready.rank.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.jsonbean.AwardPoolRankBean
import com.evmevex.ready.jsonbean.GameShowBean
import com.evmevex.ready.jsonbean.RankingBean
import com.evmevex.ready.rank.adapter.FriendsRankListAdapter
import com.evmevex.ready.rank.service.RankService
import com.evmevex.ready.rank.ui.singlegame.SingleGameRankActivity
import kotlinx.android.synthetic.main.activity_friends_rank.*

class FriendsRankActivity : BaseActivity(), View.OnClickListener, RankService.OnRankCallBack {
    private var rankAdapter: FriendsRankListAdapter? = null

    // Stays 0 when the intent carries no "game_id" extra.
    private var gameId = 0
    // Null when CacheGame returns no game for gameId or the game has no nameByCode.
    private var gameNameCode: String? = null
    // The same list instance is handed to the adapter and is cleared and refilled on each load.
    private var rankingList = ArrayList<RankingBean>()

    companion object {
        // The entry animation set here pairs with the centre-out exit animation in finish.
        fun start(activity: Activity?, gameId: Int) {
            val intent = Intent(activity, FriendsRankActivity::class.java)
            intent.putExtra("game_id", gameId)
            activity?.startActivity(intent)
            activity?.overridePendingTransition(R.anim.dialog_window_center_in, R.anim.dialog_window_center_in)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends_rank)
        gameId = intent.getIntExtra("game_id", 0)
        gameNameCode = CacheGame.getGame(gameId)?.nameByCode
        iv_back.setOnClickListener(this)
        ll_ranking_botton.setOnClickListener(this)

        // The results come back through this activity's RankService.OnRankCallBack methods, not as
        // a return value.
        RankService(this, "", this).loadSingleRanking(5, gameId, 1000, "")
        rankAdapter = FriendsRankListAdapter(rankingList)

        val layoutManager = LinearLayoutManager(this)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = rankAdapter

        // Stretches the window to the full width and height of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onClick(v: View?) {
        // Matches the clicked view against the synthetic view properties by equality.
        when (v) {
            iv_back -> this.finish()
            ll_ranking_botton -> {
                // The bottom row opens the single-game ranking for the same gameId.
                SingleGameRankActivity.launch(this, gameId)
            }
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onGameShowLoaded(data: GameShowBean) {
        // Ends the loading view that showLoading2 started in onLoadStart.
        hideLoading()
        // An empty top list gets the same empty state as a failed load: the message shows, and
        // both the list and the user's own row are hidden.
        if (data.rankingTops.size == 0) {
            rl_view_empty.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            tv_text.text = resources.getString(R.string.SinglePlayerGame_NoFriendsRanking)
            rl_me_item.visibility = View.GONE
        } else {
            rl_view_empty.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            rl_me_item.visibility = View.VISIBLE
            tv_ranking?.let { TextFontUtil.applyTo(it) }
            tv_number?.let { TextFontUtil.applyTo(it) }
            val watchingUsers = data.watchingUsers
            // watchingUsers is keyed by the user id as a string, so if there is no user the key
            // becomes the text "null".
            val single = watchingUsers[Ready.instance?.user?.userId.toString()]
            // A missing entry for the current user hides the user's own row.
            if (single == null) {
                rl_me_item.visibility = View.GONE
            } else {
                // A rank above 99, a rank of -1, or a score of -1 or 0 all show "99+". For
                // example, rank 120 shows "99+", and rank 7 with score 350 shows "7".
                if (single.rank > 99 || single.rank == -1 || single.score == -1L || single.score == 0L) {
                    tv_ranking?.text = "99+"
                } else {
                    tv_ranking?.text = single.rank.toString()
                }
                // Only a score of -1 is shown as 0, so a score of 0 shows "0" while the rank shows
                // "99+".
                if (single.score == -1L) {
                    tv_number?.text = 0.toString()
                } else {
                    tv_number?.text = single.score.toString()
                }
                tv_user_name?.text = Ready.instance?.user?.nickName
                // Loads the user's head picture into iv_cover as a circle.
                ImageUtil.displayCircleFallback(RequestUrlUtil.getResourceHeadPicUrl(Ready.instance?.user?.headPic!!) , iv_cover)
                val flag = Ready.instance?.user?.flag
                // The flag image is loaded only when the user has a non-empty flag, and otherwise
                // iv_country is left as it is.
                if (!TextUtils.isEmpty(flag)) {
                    ImageUtil.displayCenterCrop(flag!!, iv_country as ImageView)
                }
            }
            if (null != data.rankingTops) {
                // Refilling the shared list keeps the adapter and activity on one instance before
                // the adapter is handed the data and refreshed.
                rankingList.clear()
                rankingList.addAll(data.rankingTops)
                rankAdapter?.setNewData(rankingList as List<RankingBean>)
                rankAdapter?.notifyDataSetChanged()
            }
        }
    }

    // A failed load shows the same empty message as an empty ranking and hides the user's own row.
    override fun onLoadFailed() {
        hideLoading()
        rl_view_empty.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        tv_text.text = resources.getString(R.string.SinglePlayerGame_NoFriendsRanking)
        rl_me_item.visibility = View.GONE
    }

    override fun onLoadStart() {
        showLoading2()
    }

    // Only delegates to the interface's own implementation.
    override fun onAwardPoolRankLoaded(data: AwardPoolRankBean) {
        super.onAwardPoolRankLoaded(data)
    }

    override fun finish() {
        super.finish()
        // The incoming screen gets no animation, and this one leaves with the centre-out
        // animation.
        overridePendingTransition(0, R.anim.dialog_window_center_out)
    }
}
