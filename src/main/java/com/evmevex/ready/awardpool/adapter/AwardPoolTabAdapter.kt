/*
 * Renders the game tabs above the award pools and enlarges the selected tab to 1.3 times its size.
 * The selection index lives only in this adapter, and setSelectedPosition does not refresh the
 * list, so callers must notify the adapter for the change to show. The icon and name come from
 * CacheGame by gameId.
 */
package com.evmevex.ready.awardpool.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.extension.loadIcon
import com.evmevex.ready.jsonbean.AwardPoolListBean

class AwardPoolTabAdapter(
    private val context: Context,
    data: List<AwardPoolListBean>
) : BaseQuickAdapter<AwardPoolListBean, BaseViewHolder>(R.layout.award_pool_tab_item, data) {

    /**
     * This must be a valid index into data whenever a row is bound, or data[selectedPosition]
     * throws.
     */
    private var selectedPosition = 0  // Current selected position

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun convert(helper: BaseViewHolder, item: AwardPoolListBean?) {
        bindTabItem(helper, item)
    }

    protected fun bindTabItem(helper: BaseViewHolder?, bean: AwardPoolListBean?) {
        if (helper == null || bean == null) return

        val ivBg = helper.getView<ImageView>(R.id.iv_icon)
        val tvGameName = helper.getView<TextView>(R.id.tv_game_name)
        val clItem = helper.getView<View>(R.id.cl_item)

        // The spacer view appears only before the first tab.
        helper.setVisible(R.id.iv_margin, helper.layoutPosition == 0)
            .addOnClickListener(R.id.cl_item)

        // The match uses equals, not the index. Any bean equal to the selected one is also
        // enlarged.
        if (bean == data[selectedPosition]) {
            clItem.scaleY = 1.3f
            clItem.scaleX = 1.3f
        } else {
            clItem.scaleY = 1f
            clItem.scaleX = 1f
        }

        val cacheGame = CacheGame.getGame(bean.gameId)
        // Returning here leaves the recycled icon and name from an earlier tab in place when the
        // game is not cached.
        if (cacheGame == null) {
            LogUtils.logInfo("null...........")
            return
        }
        ivBg.loadIcon( cacheGame.icon)
        tvGameName.text = cacheGame.getNameByCode()

    }
}
