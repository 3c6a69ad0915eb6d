/*
 * Renders a friends leaderboard from RankingBean rows. The host sets gameType and showHighest,
 * then each bind runs convertItem. convertItem first relabels tv_highest through
 * updateHighestLabel, which may also put a coin or diamond icon before the score. It then draws
 * the position badge, name, score, avatar and country flag. Both properties are plain fields read
 * during binding, so a change only reaches rows bound after it.
 */
package com.evmevex.ready.rank.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.jsonbean.RankingBean

//好友榜列表
class FriendsRankListAdapter(data: MutableList<RankingBean>) :
    BaseQuickAdapter<RankingBean, FriendsRankListAdapter.ItemViewHolder>(
        R.layout.item_friends_rank_list,
        data
    ) {
    var showHighest: Boolean = false
    /**
     * Selects the label and icon in updateHighestLabel and is expected to be one of the TYPE_
     * constants; any other value leaves tv_highest's text untouched. The setter only stores the
     * value and triggers no rebind.
     */
    var gameType: String = TYPE_SINGLE_GAME
        set(value) {
            field = value
        }

    companion object {
        const val TYPE_SINGLE_GAME = "type_single_game"//单机游戏
        const val TYPE_PK_GAME = "type_pk_game"//PK游戏
        const val TYPE_PAY_GAME_GOLD = "type_pay_game_gold"//付费游戏金币
        const val TYPE_PAY_GAME_DIAMOND = "type_pay_game_diamond"//付费游戏钻石
    }

    override fun convert(helper: ItemViewHolder, item: RankingBean) {
        convertItem(helper, item)
    }

    /**
     * The score typeface is applied once when the holder is created, so rebinding a recycled
     * holder does not repeat it.
     */
    open class ItemViewHolder(view: View) : BaseViewHolder(view) {
        init {
            val tvPoin = view.findViewById<TextView>(R.id.tv_poin)
            TextFontUtil.applyTypeface(tvPoin)
        }
    }

    /**
     * The label depends only on gameType, not on the row, so every row bound under one gameType
     * gets the same text and icon.
     */
    private fun updateHighestLabel(holder: ItemViewHolder) {
        val tvHighest = holder.getView<TextView>(R.id.tv_highest)
        val tvPoin = holder.getView<TextView>(R.id.tv_poin)
        when (gameType) {
            TYPE_SINGLE_GAME -> {
                tvHighest.text = "The highest"
            }
            TYPE_PAY_GAME_GOLD -> {
                tvHighest.text =
                    Ready.getInstance()?.applicationContext?.getString(R.string.FortuneGamePage_DailyEarnings)
                val drawable =
                    Ready.getInstance()?.applicationContext?.resources?.getDrawable(R.drawable.icon_daily_task_gold)
                if (drawable != null) {
                    // setCompoundDrawablesRelative draws the drawable at its current bounds, so
                    // they are set to its minimum size first; with the default empty bounds the
                    // icon would not be visible.
                    drawable.setBounds(
                        0,
                        0,
                        drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()
                    )
                    tvPoin.setCompoundDrawablesRelative(drawable, null, null, null);
                }
            }
            TYPE_PK_GAME -> {
                //PK榜单，每日胜点
                tvHighest.text =
                    Ready.getInstance()?.applicationContext?.getString(R.string.PKGamePage_DailyWinningPoints)
            }
            TYPE_PAY_GAME_DIAMOND -> {
                tvHighest.text =
                    Ready.getInstance()?.applicationContext?.getString(R.string.FortuneGamePage_DailyEarnings)
                val drawable =
                    Ready.getInstance()?.applicationContext?.resources?.getDrawable(R.drawable.icon_sign_in_diamond)
                if (drawable != null) {
                    drawable.setBounds(
                        0,
                        0,
                        drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()
                    )
                    tvPoin.setCompoundDrawablesRelative(drawable, null, null, null);
                }
            }
        }
    }

    protected fun convertItem(helper: ItemViewHolder, item: RankingBean) {
        updateHighestLabel(helper)
        // The first three rows show a medal image instead of a number: positions 0, 1 and 2 get
        // the one, two and three mipmaps as the background of iv_aureole, and tv_rank is hidden.
        if (helper.adapterPosition < 3) {
            helper.setVisible(R.id.tv_rank, false)
            helper.setVisible(R.id.iv_aureole, true)
            when (helper.adapterPosition) {
                0 -> helper.setBackgroundRes(R.id.iv_aureole, R.mipmap.icon_friends_rank_one)
                1 -> helper.setBackgroundRes(R.id.iv_aureole, R.mipmap.icon_friends_rank_two)
                2 -> helper.setBackgroundRes(R.id.iv_aureole, R.mipmap.icon_friends_rank_three)
            }
        } else {
            // From the fourth row the number is one more than the adapter position, so position 3
            // shows 4.
            helper.setVisible(R.id.iv_aureole, false)
            helper.setVisible(R.id.tv_rank, true)
            val tvRank = helper.getView<TextView>(R.id.tv_rank)
            TextFontUtil.applyTypeface(tvRank)
            helper.setText(R.id.tv_rank, (helper.adapterPosition + 1).toString())
        }
        // Only tv_highest is hidden by showHighest; an icon that updateHighestLabel placed on
        // tv_poin stays visible.
        helper.setVisible(R.id.tv_highest, showHighest)
        helper.setText(R.id.tv_name, item.nickname)
        helper.setText(R.id.tv_poin, item.score.toString())
        // The avatar path goes through RequestUrlUtil.getImageUrl, then has
        // ImageUtil.defaultSuffix inserted before its extension, before it is loaded into iv_icon.
        ImageUtil.loadImage(
            ImageUtil.insertBeforeExtension(
                RequestUrlUtil.getImageUrl(item.avatar),
                ImageUtil.defaultSuffix
            ),
            helper.getView<ImageView>(R.id.iv_icon)
        )
        // The flag loads only when the country is non-empty and FlagsManager has a URL for it;
        // otherwise iv_country_flag is cleared.
        if (!TextUtils.isEmpty(item.country) && !TextUtils.isEmpty(FlagsManager.getFlagUrl(item.country))
        ) {
            ImageUtil.loadFlag(
                FlagsManager.getFlagUrl(item.country),
                helper.getView<ImageView>(R.id.iv_country_flag)
            )
        } else {
            helper.getView<ImageView>(R.id.iv_country_flag).setImageDrawable(null)
        }
    }
}
