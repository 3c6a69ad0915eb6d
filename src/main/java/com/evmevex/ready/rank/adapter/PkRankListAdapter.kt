/*
 * Binds PK leaderboard rows from RankingBean into item_rank_list. convertItem fills the rank
 * number, name, score, avatar and flag. It then puts a daily or weekly caption, chosen by
 * rankType, into tv_poin. Finally it registers rl_item so taps reach the base adapter's child
 * click listener.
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

//PK榜列表
class PkRankListAdapter(private var rankType: Int, data: MutableList<RankingBean>) :
    BaseQuickAdapter<RankingBean, PkRankListAdapter.ItemViewHolder>(R.layout.item_rank_list, data) {

    /**
     * Both number views get their typeface once, when the holder is created, not on each bind.
     */
    open class ItemViewHolder(view: View) : BaseViewHolder(view) {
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
        // The shown rank is the adapter position plus 3, so the first row reads 3 and the fifth
        // reads 7.
        helper.setText(R.id.tv_rank, (helper.adapterPosition + 3).toString())
        helper.setText(R.id.tv_name, item.nickname)
        // The score goes to tv_point, while tv_poin below holds the caption.
        helper.setText(R.id.tv_point, item.score.toString())
        ImageUtil.loadImage(
            ImageUtil.insertBeforeExtension(
                RequestUrlUtil.getImageUrl(item.avatar),
                ImageUtil.defaultSuffix
            ),
            helper.getView<ImageView>(R.id.iv_icon)
        )
        // The flag loads only for a non-empty country that has a flag URL; otherwise the flag view
        // is cleared.
        if (!TextUtils.isEmpty(item.country) && !TextUtils.isEmpty(FlagsManager.getFlagUrl(item.country))
        ) {
            ImageUtil.loadFlag(
                FlagsManager.getFlagUrl(item.country),
                helper.getView<ImageView>(R.id.iv_country_flag)
            )
        } else {
            helper.getView<ImageView>(R.id.iv_country_flag).setImageDrawable(null)
        }
        // rankType 1 gives the daily caption and 2 the weekly one; any other value clears the
        // caption, so a recycled row shows none.
        if (rankType == 1) {
            helper.setText(R.id.tv_poin,mContext.getString(R.string.RankingPage_DailyWinningPoints))
        } else if (rankType == 2) {
            helper.setText(R.id.tv_poin,mContext.getString(R.string.RankingPage_WeeklyWinningPoints))
        } else {
            helper.setText(R.id.tv_poin,"")
        }
        helper.addOnClickListener(R.id.rl_item)
    }
}
