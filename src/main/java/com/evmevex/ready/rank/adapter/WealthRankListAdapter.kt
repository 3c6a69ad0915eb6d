/*
 * Binds wealth leaderboard rows from RankingBean into item_rank_wealth_list. convertItem writes
 * the rank, name, score, avatar and flag, picks the earnings caption by rankType, and registers
 * rl_item for child click events.
 */
package com.evmevex.ready.rank.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.jsonbean.RankingBean

//富豪榜列表
class WealthRankListAdapter(private var rankType: Int, data: MutableList<RankingBean>) :
    BaseQuickAdapter<RankingBean, WealthRankListAdapter.ItemViewHolder>(R.layout.item_rank_wealth_list, data) {

    /**
     * Typefaces for the score and rank views are applied once per created holder.
     */
    class ItemViewHolder(view: View) : BaseViewHolder(view) {
        init {
            val tvPoin = view.findViewById<TextView>(R.id.tv_poin)
            val tvRank = view.findViewById<TextView>(R.id.tv_rank)
            TextFontUtil.applyTypeface(tvPoin)
            TextFontUtil.applyTypeface(tvRank)
        }
    }

    override fun convert(helper: ItemViewHolder, item: RankingBean) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: ItemViewHolder, item: RankingBean) {
        // Rank text is the adapter position plus 3, so the first row shows 3.
        helper.setText(R.id.tv_rank, (helper.adapterPosition + 3).toString())
        helper.setText(R.id.tv_name, item.nickname)
        helper.setText(R.id.tv_poin, item.score.toString())
        ImageUtil.loadImage(
            ImageUtil.insertBeforeExtension(
                RequestUrlUtil.getImageUrl(item.avatar),
                ImageUtil.defaultSuffix
            ),
            helper.getView<ImageView>(R.id.iv_icon)
        )
        // The flag loads only when the country is non-empty and has a flag URL; otherwise the flag
        // view is cleared and hidden.
        val ivFlag = helper.getView<ImageView>(R.id.iv_country_flag)
        if (!TextUtils.isEmpty(item.country) && !TextUtils.isEmpty(FlagsManager.getFlagUrl(item.country))
        ) {
            // Visibility is set in both branches because holders are reused; without this, a row
            // would keep the flag visibility of a previously bound row.
            ivFlag.visibility = View.VISIBLE
            ImageUtil.loadFlag(
                FlagsManager.getFlagUrl(item.country),
                ivFlag
            )
        } else {
            ivFlag.setImageDrawable(null)
            // INVISIBLE rather than GONE keeps the flag's space in the layout.
            ivFlag.visibility = View.INVISIBLE
        }
        // rankType 1 selects today's earnings caption; every other value, not only 2, selects this
        // week's.
        if (rankType == 1) {
            helper.setText(R.id.tv_earnings,mContext.getString(R.string.RankingPage_TodayEarnings))
        } else {
            helper.setText(R.id.tv_earnings,mContext.getString(R.string.RankingPage_ThisWeekEarnings))
        }
        helper.addOnClickListener(R.id.rl_item)
    }
}
