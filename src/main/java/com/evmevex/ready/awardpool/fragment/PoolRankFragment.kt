/*
 * Shows a compact award-pool leaderboard: up to three top entries plus the current user's own rank
 * and score. onAttach reads the task id from the arguments, and each onResume asks a RankService,
 * created on first use, to load the ranking for it, with this fragment as the callback. Results
 * arrive in onAwardPoolRankLoaded, which fills the rows through bindRankItem and shows or hides
 * rows and separators by list size. onDestroyView cancels requests by the tag string shared with
 * RankService.
 */
package com.evmevex.ready.awardpool.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.libhttp.HttpManager
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.awardpool.AwardPoolGameActivity
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.base.ViewPagerBaseFragment
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.extension.clearImage
import com.evmevex.ready.extension.loadImage
import com.evmevex.ready.jsonbean.AwardPoolRankBean
import com.evmevex.ready.jsonbean.GameShowBean
import com.evmevex.ready.jsonbean.RankingBean
import com.evmevex.ready.rank.service.RankService

import kotlinx.android.synthetic.main.pool_rank_fragment.*

class PoolRankFragment : ViewPagerBaseFragment(), RankService.OnRankCallBack {

    override fun onGameShowLoaded(data: GameShowBean) {
        super.onGameShowLoaded(data)
    }

    // Stays -1 when the arguments are missing or lack task_id, and is still passed to the load
    // call in that case.
    private var taskId = -1
    private var rankService: RankService? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        val bundle = arguments
        if (bundle != null) {
            taskId = bundle.getInt("task_id", -1)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pool_rank_fragment, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TextFontUtil.applyTypeface(tv_score_one)
        TextFontUtil.applyTypeface(tv_score_two)
        TextFontUtil.applyTypeface(tv_score_three)
        TextFontUtil.applyTypeface(tv_score_me)
        TextFontUtil.applyTypeface(tv_my_rank)

        // The full page opens only when the host is AwardPoolGameActivity; under any other host
        // the tap does nothing.
        ll_rank.setOnClickListener {
            if (hostActivity is AwardPoolGameActivity) {
                (hostActivity as AwardPoolGameActivity).openRankPage()
            }
        }
    }

    // Every view is optional. The flag is loaded only when the entry has a country and
    // FlagsManager maps it to a non-empty value; otherwise the flag view keeps whatever it showed
    // before.
    fun bindRankItem(avatar: ImageView?, flag: ImageView?, name: TextView?, score: TextView?, rankingBean: RankingBean) {

        avatar?.let { loadImage(it,rankingBean.avatar) }
        name?.text = rankingBean.nickname
        score?.text = rankingBean.score.toString()

        if (!TextUtils.isEmpty(rankingBean.country) && !TextUtils.isEmpty(FlagsManager.getFlag(rankingBean.country))) {
            if (flag != null) {
                ImageUtil.displayCenterCrop(FlagsManager.getFlag(rankingBean.country), flag)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This string matches the tag given to RankService in onResume.
        HttpManager.getInstance().cancelTag("PoolRankFragment")

    }

    override fun onResume() {
        super.onResume()

        val activity = hostActivity
        if (activity != null) {
            if (rankService == null) {
                rankService = RankService(activity, "PoolRankFragment", this)
            }
            rankService?.loadAwardPoolRanking(taskId, 0, 1, 3 )
        }
    }

    override fun onLoadStart() {

    }

    // A failed load leaves the rows as they were last bound.
    override fun onLoadFailed() {

    }

    override fun onAwardPoolRankLoaded(data: AwardPoolRankBean) {
        // The synthetic view properties cannot be used after onDestroyView, so a late response is
        // dropped.
        if (isViewDestroyed) {
            return
        }
        val size = data.rankingTops.list.size
        // Only the first three entries are bound; entries past index 2 are ignored.
        for (i in 0 until size) {
            when (i) {
                0 -> {bindRankItem(iv_avatar_one,iv_flag_one,tv_name_one,tv_score_one, data.rankingTops.list[i])
                }
                1 -> {
                    bindRankItem(iv_avatar_two,iv_flag_two,tv_name_two,tv_score_two , data.rankingTops.list[i])
            }
                2 -> {
                    bindRankItem(iv_avatar_three,iv_flag_three,tv_name_three,tv_score_three , data.rankingTops.list[i])
                }
            }
        }
        in_empty?.visibility = if (size == 0) View.VISIBLE else View.GONE
        iv_empty?.visibility = if (size == 0) View.VISIBLE else View.GONE

        // A separator shows only when the row below it exists: with size 2, rows one and two and
        // the first line show, while the second line and row three are hidden.
        in_one?.visibility =  if (size > 0) View.VISIBLE else View.GONE
        iv_line_one?.visibility =  if (size > 1) View.VISIBLE else View.GONE
        in_two?.visibility =  if (size > 1) View.VISIBLE else View.GONE
        iv_line_two?.visibility =  if (size > 2) View.VISIBLE else View.GONE
        in_three?.visibility =  if (size > 2) View.VISIBLE else View.GONE

        val userself = data.userself
        if (userself != null) {
            // For example, rank 5 with score 0 shows 999+, as do rank 1000 and rank -1.
            if (userself.rank > 999 || userself.rank == -1 || userself.score == -1 || userself.score == 0) {
                tv_my_rank?.text = "999+"
            } else {
                tv_my_rank?.text = userself.rank.toString()
            }
            // When userself is null, neither own text is changed.
            if (userself.score == -1) {
                tv_score_me?.text = 0.toString()
            } else {
                tv_score_me?.text = userself.score.toString()
            }

        }

        //自己本地的头像和昵称
        tv_name_me?.text = Ready.getInstance()?.user?.nickName
        iv_avatar_me?.let { clearImage(it) }

        // The user's own name, avatar and flag come from the locally stored user, not from the
        // response.
        val url = RequestUrlUtil.getFullUrl(Ready.getInstance()?.user?.headPic)
        val view = iv_avatar_me
        view?.let {  ImageUtil.displayCircleWhiteStroke(url,it) }

        //自己本地的国旗
        val country = Ready.getInstance()?.user?.country

        // The image shown is the user's stored flag value; the country is only checked for being
        // non-empty.
        if (!TextUtils.isEmpty(country)) {
            iv_flag_me?.let { ImageUtil.displayCenterCrop(Ready.getInstance()?.user?.flag, it) }
        }
    }
}
