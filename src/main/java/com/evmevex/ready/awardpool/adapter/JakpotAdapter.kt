/*
 * Binds leaderboard rows that start at rank 3, showing each user's rank, nickname, avatar, country
 * flag and currency-formatted score. The custom ItemViewHolder applies fonts once when a holder is
 * created, so binds only set content. Clicks on rl_item reach the host through the item-child
 * click listener.
 */
package com.evmevex.ready.awardpool.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.base.baseRequest.nav.ExchangeRateUtil
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.jsonbean.RankingBean

class JakpotAdapter(data: List<RankingBean>) :
    BaseQuickAdapter<RankingBean, JakpotAdapter.ItemViewHolder>(R.layout.item_rank_list, data) {

    override fun convert(helper: ItemViewHolder, item: RankingBean) {
        bindRankItem(helper, item)
    }

    protected fun bindRankItem(helper: ItemViewHolder, item: RankingBean) {
        // Builds the currency symbol, a space, then the score formatted by formatAmountWhole.
        var poinStr = ExchangeRateUtil.getCurrencySymbol() + " "+ExchangeRateUtil.formatAmountWhole(item.score.toDouble())
        // The rank is the adapter position plus 3, so position 0 shows "3" and position 4 shows
        // "7".
        helper.setText(R.id.tv_rank, (helper.adapterPosition + 3).toString())
        helper.setText(R.id.tv_name, item.nickname)
        helper.setText(R.id.tv_point, poinStr)
        // The avatar path is made into a full URL, then ImageUtil.defaultSuffix is inserted before
        // the file extension.
        ImageUtil.loadImage(
            ImageUtil.insertBeforeExtension(
                RequestUrlUtil.getFullUrl(item.avatar),
                ImageUtil.defaultSuffix
            ), helper.getView<ImageView>(R.id.riv_header)
        )


        // The flag loads only when both the country and its flag URL are non-empty. Otherwise iv_q
        // is cleared.
        if (!TextUtils.isEmpty(item.country) && !TextUtils.isEmpty(FlagsManager.getFlagUrl(item.country))) {

            ImageUtil.loadFlag(
                FlagsManager.getFlagUrl(item.country),
                helper.getView<ImageView>(R.id.iv_q)
            )

        } else {
            // The flag is cleared explicitly because a recycled holder would otherwise still show
            // the previous row's flag.
            helper.getView<ImageView>(R.id.iv_q).setImageDrawable(null)
        }


        // tv_poin is emptied on every bind.
        helper.setText(R.id.tv_poin, "")
        helper.addOnClickListener(R.id.rl_item)
    }

    class ItemViewHolder(view: View) : BaseViewHolder(view) {

        /**
         * Fonts are set here because this block runs once per created holder, not on every bind.
         */
        init {
            val score = view.findViewById<TextView>(R.id.tv_point)
            val rank = view.findViewById<TextView>(R.id.tv_rank)
            TextFontUtil.applyFont(score)
            TextFontUtil.applyFont(rank)
        }
    }
}
