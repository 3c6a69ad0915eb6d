/*
 * Shows each exchange policy in the shared recharge_item layout as a gold package bought with
 * diamonds: obtainVpAmount is the gold received and payVpAmount the diamonds paid. It binds the
 * same way as ExchangeDiamondAdapter with the two icons swapped.
 */
package com.evmevex.ready.wallet.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.jsonbean.BalanceEchangePoliciesBean

class ExchangeGoldAdapter(
    private val context: Context,
    data: List<BalanceEchangePoliciesBean>
) : BaseQuickAdapter<BalanceEchangePoliciesBean, BaseViewHolder>(R.layout.recharge_item, data) {

    override fun convert(helper: BaseViewHolder, item: BalanceEchangePoliciesBean) {
        bindGoldItem(helper, item)
    }

    protected fun bindGoldItem(helper: BaseViewHolder, item: BalanceEchangePoliciesBean) {
        // iv_bg1 and the view with the first numeric id are hidden to pick the plain layout
        // variant, and the second numeric id receives child-click registration.
        helper.setVisible(R.id.iv_bg1, false)
            .setVisible(2131297380, false)
            .setImageResource(R.id.iv_goods_icon, R.drawable.icon_recharge_item_gold)
            .setText(R.id.tv_goods_count, item.obtainVpAmount.toString())
            .setText(R.id.tv_cost_num, item.payVpAmount.toString())
            .setVisible(R.id.iv_cost_icon, true)
            .setImageResource(R.id.iv_cost_icon, R.drawable.icon_recharge_item_diamon)
            .addOnClickListener(2131296726)

        val imageView = helper.getView<ImageView>(R.id.iv_goods_bg)
        val image = RequestUrlUtil.getSystemResourceUrl(item.ext.productImage)
        // The image resolved from ext.productImage is loaded asynchronously into iv_goods_bg.
        Glide.with(context).load(image).into(imageView)

        TextFontUtil.applyFont(helper.getView(R.id.tv_cost_num))
        TextFontUtil.applyFont(helper.getView(R.id.tv_goods_count))
    }
}
