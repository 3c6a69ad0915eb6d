/*
 * Shows a paged award pool ranking in a full-screen, dialog-animated screen. onCreate reads the
 * apt id from the intent, creates a RankService with itself as listener, and requests page 1 with
 * 20 rows. The adapter's load-more hook requests the next page after setting isLoadingMore.
 * Replies arrive in onAwardPoolRankLoaded, which fills the user's own row and either replaces or
 * appends list data. Failures arrive in onLoadFailed, which shows the empty view on a first load
 * or marks load-more as failed.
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.jsonbean.AwardPoolRankBean
import com.evmevex.ready.jsonbean.RankingBean
import com.evmevex.ready.rank.adapter.FriendsRankListAdapter
import com.evmevex.ready.rank.service.RankService
import kotlinx.android.synthetic.main.activity_friends_rank.*

class AwardPoolRankActivity : BaseActivity(),
    BaseQuickAdapter.RequestLoadMoreListener,
    RankService.OnRankCallBack {

    // Sent as aptId on every request; 0 when the intent has no "apt_id" extra.
    private var aptId: Int = 0
    private var rankService: RankService? = null
    // Next page to request; starts at 1 and is incremented only after a reply that contains rows.
    private var page: Int = 1
    // False until the first load-more request; decides whether replies replace or append and
    // whether a failure hides the list.
    private var isLoadingMore: Boolean = false
    // Created non-null so that the non-null assertion when building the adapter holds.
    private var rankingList: ArrayList<RankingBean>? = ArrayList()
    private var adapter: FriendsRankListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends_rank)

        aptId = intent.getIntExtra("apt_id", 0)

        iv_close.visibility = View.VISIBLE
        iv_close.setOnClickListener { finish() }
        iv_cup.visibility = View.GONE
        iv_top.visibility = View.VISIBLE
        ll_ranking.visibility = View.INVISIBLE
        tv_title.text = "Ranking"

        rankService = RankService(this, "", this)
        // The 20 here is the page size, used again for load-more and compared with the first
        // page's size to decide whether more pages exist.
        rankService?.loadAwardPoolRanking(aptId, 0, page, 20)

        adapter = FriendsRankListAdapter(rankingList!!)
        adapter?.setOnLoadMoreListener(this, recyclerView)
        adapter?.openLoadAnimation()
        adapter?.isFirstOnly(false)
        val fullyLinearLayoutManager = LinearLayoutManager(this)
        recyclerView?.layoutManager = fullyLinearLayoutManager
        recyclerView?.adapter = adapter

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    @SuppressLint("SetTextI18n")
    override fun onAwardPoolRankLoaded(data: AwardPoolRankBean) {
        hideLoading()

        // An empty reply shows the empty view on a first load and only ends loading during
        // load-more; in both cases page is not advanced.
        if (data.rankingTops.list == null || data.rankingTops.list.size == 0) {
            if (!isLoadingMore) {
                rl_view_empty?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
                tv_text?.text = resources.getString(R.string.SinglePlayerGame_NoFriendsRanking)
                rl_me_item?.visibility = View.GONE
            } else {
                adapter?.loadMoreEnd()
            }
            return
        }

        rl_view_empty?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
        rl_me_item?.visibility = View.VISIBLE

        val me = data.userself
        if (me != null) {
            // If the rank view is unavailable, the method returns before the list is updated and
            // before page is incremented.
            if (tv_ranking == null) return
            TextFontUtil.setFont(tv_ranking)
            TextFontUtil.setFont(tv_number)

            // Shows "999+" when the rank is above 999 or is -1, or when the score is -1 or 0; rank
            // 12 with score 40 shows "12", rank 12 with score 0 and rank 1000 with score 40 both
            // show "999+".
            if (me.rank > 999 || me.rank == -1 || me.score == -1 || me.score == 0) {
                tv_ranking?.text = "999+"
            } else {
                tv_ranking?.text = me.rank.toString()
            }

            // A score of -1 is shown as 0.
            if (me.score == -1) {
                tv_number?.text = 0.toString()
            } else {
                tv_number?.text = me.score.toString()
            }
        }

        tv_user_name?.text = Ready.currentInstance()?.user?.nickName

        // The current user's headPic is asserted non-null here before its URL is built.
        iv_cover?.apply {
            ImageUtil.displayCircleWhiteStroke(
                RequestUrlUtil.getResourceHeadPicUrl(Ready.currentInstance()?.user?.headPic!!),
                this
            )
        }

        // The flag image is loaded only when the current user's flag is non-empty.
        if (!TextUtils.isEmpty(Ready.currentInstance()?.user?.flag)) {
            iv_country?.let {
                ImageUtil.displayCenterCrop(
                    Ready.currentInstance()?.user?.flag!!,
                    it
                )
            }
        }

        val newList = data.rankingTops.list
        if (newList == null || newList.size <= 0) {
            page++
            return
        }

        // A first load replaces the adapter data; fewer than 20 rows means there is no further
        // page, so load-more is ended at once.
        if (!isLoadingMore) {
            adapter?.setNewData(newList)
            adapter?.notifyDataSetChanged()
            if (newList.size < 20) {
                adapter?.loadMoreEnd(true)
            }
        } else {
            // Load-more appends to the adapter's existing data.
            adapter?.data?.addAll(newList)
            adapter?.notifyDataSetChanged()
            // Compares this page's row count with the total; with total 45, a page of 20 gives 20
            // < 45 and allows another request, while a reply of 45 or more rows ends loading.
            if (newList.size < data.rankingTops.total) {
                adapter?.loadMoreComplete()
            } else {
                adapter?.loadMoreEnd()
            }
        }
        page++
    }

    override fun onLoadFailed() {
        hideLoading()

        // The list is hidden only when the first load fails; a failed load-more keeps it shown.
        if (!isLoadingMore) {
            rl_view_empty?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
            tv_text?.text = resources.getString(R.string.SinglePlayerGame_NoFriendsRanking)
            rl_me_item?.visibility = View.GONE
        }

        // A failed load-more lets the adapter offer a retry instead of showing the empty view.
        if (isLoadingMore) {
            adapter?.loadMoreFail()
        }
    }

    override fun onLoadMoreRequested() {
        rankService?.run {
            // Set before the request, because loadAwardPoolRanking calls onLoadStart, which checks
            // this flag to skip the full-screen loader.
            isLoadingMore = true
            loadAwardPoolRanking(aptId, 0, page, 20)
        }
    }

    override fun onLoadStart() {
        // Only the first load shows the full-screen loader; load-more relies on the adapter's own
        // footer.
        if (!isLoadingMore) showLoading2()
    }

    override fun finish() {
        super.finish()
        // Plays the dialog close animation in place of the default exit transition.
        overridePendingTransition(0, R.anim.dialog_window_center_out)
    }

    companion object {
        /**
         * Puts the id under "apt_id", the key onCreate reads, and plays the dialog open animation
         * for the start transition.
         */
        fun start(activity: Activity?, aptId: Int) {
            val intent = Intent(activity, AwardPoolRankActivity::class.java)
            intent.putExtra("apt_id", aptId)
            activity?.startActivity(intent)
            activity?.overridePendingTransition(
                R.anim.dialog_window_center_in,
                R.anim.dialog_window_center_in
            )
        }
    }
}
