/*
 * Binds each TabRankBean into one card of the all-rankings list inflated from item_all_rank_list.
 * convert delegates to convertItem, which styles the card, loads its animated background and
 * shadow, and fills or hides the top-three strip. Card taps are reported through the base
 * adapter's child click mechanism for cl_tab_rank_item.
 */
package com.evmevex.ready.rank.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.base.widget.ReadySvageImageView
import com.evmevex.ready.base.widget.TopThreeView
import com.evmevex.ready.extension.applyViewStyle
import com.evmevex.ready.extension.loadSvga
import com.evmevex.ready.jsonbean.TabRankBean

//全部榜单列表
class AllRankListAdapter(private var rankType: Int, data: MutableList<TabRankBean>) :
    BaseQuickAdapter<TabRankBean, BaseViewHolder>(R.layout.item_all_rank_list, data) {

    override fun convert(helper: BaseViewHolder, item: TabRankBean) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: TabRankBean) {
        applyViewStyle(
            helper.getView<View>(R.id.cl_tab_rank_item),
            helper.getView<View>(R.id.cl_tab_rank_item)
        )
        val ivTabRankBg = helper.getView<ReadySvageImageView>(R.id.svga_bg)
        val ivShadow = helper.getView<ImageView>(R.id.iv_shadow)
        val vTopThree = helper.getView<TopThreeView>(R.id.top_three)
        // The recommend tag is shown only on the card at layout position 0.
        helper.setVisible(R.id.tv_recommend,helper.layoutPosition == 0)
            .setText(R.id.tv_rank, item.rankDescription)
        loadSvga(ivTabRankBg, item.rankBg)
        ivShadow.setImageResource(item.shadow)
        helper.addOnClickListener(R.id.cl_tab_rank_item)
        // INVISIBLE rather than GONE keeps the strip's space, so cards with and without a top
        // three keep the same height.
        if (!item.topThree.isNullOrEmpty()) {
            vTopThree.visibility = View.VISIBLE
            vTopThree.setStringData(item.topThree)
        } else {
            vTopThree.visibility = View.INVISIBLE
        }
    }


}
