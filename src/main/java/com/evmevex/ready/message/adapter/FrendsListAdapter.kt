/*
 * Fills each friend row with a name, avatar, country flag, gender/age badge and a status block. It
 * also reorders any list given to setNewData so that friends in a game come first, then friends
 * who are online, then the rest. bindItem picks one of three status layouts from user.online and
 * user.currentGame. For a friend in a game, it looks the game up in CacheGame to decide whether
 * bt_join shows and what name to display. The nested ItemViewHolder adds setGenderAge, which feeds
 * the GenderAgeView.
 */
package com.evmevex.ready.message.adapter

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.base.widget.GenderAgeView
import com.evmevex.ready.jsonbean.FrendsBean

import java.util.Collections

class FrendsListAdapter(data: List<FrendsBean>) : BaseQuickAdapter<FrendsBean, FrendsListAdapter.ItemViewHolder>(R.layout.item_message_frends_list, data) {


    protected fun bindItem(helper: ItemViewHolder, item: FrendsBean) {
        // For a bean without a user, no text, images or listeners are set on the row.
        if (item.user == null) {
            return
        }

        val user = item.user
        helper.setText(R.id.tv_name, user?.nickName)
        // The avatar loads only when both headPic and its resolved URL are non-empty; otherwise
        // the ImageView is left as it was.
        if (!TextUtils.isEmpty(item.user.headPic) && !TextUtils.isEmpty(RequestUrlUtil.getImageUrl(item.user.headPic))) {
            ImageUtil.loadImage(ImageUtil.insertBeforeExtension(RequestUrlUtil.getImageUrl(item.user.headPic),
                ImageUtil.defaultSuffix), helper.getView<ImageView>(R.id.iv_avatar))
        }

        // When the country has no non-empty flag, the drawable is cleared so a recycled row does
        // not keep an earlier flag.
        if (!TextUtils.isEmpty(item.user.country) && !TextUtils.isEmpty(FlagsManager.getFlag(item.user.country))) {
            ImageUtil.loadFlag(FlagsManager.getFlag(item.user.country), helper.getView<ImageView>(R.id.iv_flag))
        } else {
            helper.getView<ImageView>(R.id.iv_flag).setImageDrawable(null)
        }

        // Age is the number of years since birthday, per DateUtil, and is passed with sex to the
        // holder.
        helper.setGenderAge(R.id.rv_age, DateUtil.getYearsSince(item.user.birthday), item.user.sex)

        if (item.user.online) {
            if (item.user.currentGame != null) {
                val game = CacheGame.getGame(item.user.currentGame.gameId)
                // bt_join shows only for a cached game whose gameType is 2. A game id missing from
                // the cache yields null, which hides the button.
                if (game != null && game.gameType == 2) {
                    helper.setVisible(R.id.bt_join, true)
                } else {
                    helper.setVisible(R.id.bt_join, false)
                }
                helper.setVisible(R.id.tv_in_game, true)
                helper.setVisible(R.id.tv_game_name, true)
                helper.setVisible(R.id.tv_online, false)
                helper.setVisible(R.id.bt_invitation, false)
                // When the name is empty or the game is not cached, tv_game_name keeps whatever
                // text it already had.
                if (game != null && !TextUtils.isEmpty(game.nameByCode)) {
                    Log.e("FrendsListAdapter", "game.nameByCode=" + game.nameByCode)
                    helper.setText(R.id.tv_game_name, game.nameByCode)
                }
            } else {
                helper.setVisible(R.id.tv_in_game, false)
                helper.setVisible(R.id.tv_game_name, false)
                helper.setVisible(R.id.tv_online, true)
                helper.setVisible(R.id.bt_join, false)
                helper.setVisible(R.id.bt_invitation, true)
            }
        } else {
            helper.setVisible(R.id.tv_in_game, false)
            helper.setVisible(R.id.bt_join, false)
            helper.setVisible(R.id.bt_invitation, false)
            helper.setVisible(R.id.tv_online, false)
            // Offline rows reuse tv_game_name to show how long ago lastActiveTime was, as
            // formatted by DateUtil.
            helper.setVisible(R.id.tv_game_name, true)
            Log.e("FrendsListAdapter", "lastActiveTime ==" + item.user.lastActiveTime)
            helper.setText(R.id.tv_game_name, DateUtil.formatTimeAgo(item.user.lastActiveTime))
        }

        // All three listeners are added on every bind, whichever buttons are visible.
        helper.addOnClickListener(R.id.bt_join)
        helper.addOnClickListener(R.id.bt_invitation)
        helper.addOnClickListener(R.id.rl_item)
    }

    override fun setNewData(list: List<FrendsBean>?) {
        // Lists of two or fewer items pass through unsorted, so a two-item list keeps its order.
        // Collections.sort works on the given list itself, so the caller sees the new order.
        if (list != null && list.size > 2) {
            // Friends in a game come first, then friends who are online
            Collections.sort(list) { a, b ->
                val bW = b as FrendsBean
                val aW = a as FrendsBean
                // If either user is null, the pair compares as equal.
                if (bW.user != null && aW.user != null) {
                    // The one in a game goes first, then, between two alike in that, the one
                    // online; otherwise they count as equal and keep their order.
                    if (bW.user.currentGame != null && aW.user.currentGame == null) {
                        return@sort 1
                    }
                    // For example, if a is in a game and b is not, the result is -1 and a sorts
                    // ahead of b.
                    if (aW.user.currentGame != null && bW.user.currentGame == null) {
                        return@sort -1
                    }
                    // This is reached only when both or neither are in a game. For example, with b
                    // online and a offline, the result is 1, so b moves ahead.
                    if (bW.user.online && !aW.user.online) {
                        return@sort 1
                    }
                    if (aW.user.online && !bW.user.online) {
                        return@sort -1
                    }
                    return@sort 0
                }
                return@sort 0
            }
        }
        // The base adapter receives the same list, now sorted when it was long enough.
        super.setNewData(list)
    }

    class ItemViewHolder(view: View) : BaseViewHolder(view) {

        /**
         * Nothing happens if the view is not a GenderAgeView. The age is passed on as text.
         */
        fun setGenderAge(viewId: Int, age: Int, sex: Int) {
            val view = getView<View>(viewId)
            if (view is GenderAgeView) {
                (view as GenderAgeView).update(sex, age.toString())
            }
        }
    }

    override fun convert(holder: ItemViewHolder, o: FrendsBean) {
        bindItem(holder, o)
    }
}
