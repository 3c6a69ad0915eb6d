/*
 * Binds each Game to a list row. It loads the game's icon from the full image URL and sets the row
 * container's scale to 1.4 when the game's gameId equals the stored selection, and back to 1.0
 * otherwise. setSelectedGameId only stores the id and redraws no rows.
 */
package com.evmevex.ready.game.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.jsonbean.Game

class GameIconsAdapter(data: List<Game>) : BaseQuickAdapter<Game, BaseViewHolder>(R.layout.game_icons_item, data) {

    private var selectedGameId = -1


    override fun convert(holder: BaseViewHolder?, item: Game?) {
        bindGameItem(holder, item)
    }

    fun setSelectedGameId(gameId: Int) {
        selectedGameId = gameId
    }

    protected fun bindGameItem(holder: BaseViewHolder?, game: Game?) {
        val gameIcon = holder?.getView<ImageView>(R.id.img_game_icon)
        val clItem = holder?.getView<View>(R.id.cl_item)
        val url = RequestUrlUtil.getFullUrl(game?.image)
        ImageUtil.loadImage(url, gameIcon, 2, -1)

        // the selected game is shown enlarged
        if (selectedGameId == game?.gameId) {
            clItem?.scaleX = 1.4f
            clItem?.scaleY = 1.4f
        } else {
            // Rows are recycled, so the normal scale is set again here; without this, a reused
            // view would keep the enlarged size.
            clItem?.scaleX = 1.0f
            clItem?.scaleY = 1.0f
        }
    }
}
