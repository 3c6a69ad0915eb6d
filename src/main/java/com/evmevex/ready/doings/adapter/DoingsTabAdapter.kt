/*
 * Binds each activity tab cell: it loads the icon with Glide from the resolved resource URL, shows
 * a tag marker when the item is unread or unchecked, and enlarges the cell whose item equals
 * data[selectedPosition]. Taps on the cell go to the adapter's child-click listener.
 */
package com.evmevex.ready.doings.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.jsonbean.DoingsListBean

class DoingsTabAdapter(private val context: Context, data: List<DoingsListBean>) :
        BaseQuickAdapter<DoingsListBean, BaseViewHolder>(R.layout.doings_tab_item, data) {

    var selectedPosition = 0

    override fun convert(helper: BaseViewHolder?, item: DoingsListBean?) {
        if (helper != null && item != null) {
            val icon = helper.getView<ImageView>(R.id.iv_icon)
            val clItem = helper.getView<View>(R.id.cl_item)
            Glide.with(context).load(RequestUrlUtil.getSystemResourceUrl(item.icon)).into(icon)
            helper.addOnClickListener(R.id.cl_item)
                    .setVisible(R.id.iv_tag, item.unReadInfo == 1 || item.checked == 0)
            // The item is matched to the selected entry by equality, so selectedPosition 2 scales
            // the third item to 1.5x. The else branch resets recycled cells that were scaled
            // earlier.
            if (item == data[selectedPosition]) {
                clItem.scaleY = 1.5f
                clItem.scaleX = 1.5f
            } else {
                clItem.scaleY = 1f
                clItem.scaleX = 1f
            }
        }
    }
}
