/*
 * Shows each exchange policy in the shared recharge_item layout as a diamond package bought with
 * gold: obtainVpAmount is the diamonds received and payVpAmount the gold paid. The product image
 * path goes through RequestUrlUtil, and Glide loads it into the goods background.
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

class ExchangeDiamondAdapter(
    private val context: Context,
    data: List<BalanceEchangePoliciesBean>
) : BaseQuickAdapter<BalanceEchangePoliciesBean, BaseViewHolder>(R.layout.recharge_item, data) {

    override fun convert(helper: BaseViewHolder, item: BalanceEchangePoliciesBean) {
        bindDiamondItem(helper, item)
    }

    protected fun bindDiamondItem(helper: BaseViewHolder, item: BalanceEchangePoliciesBean) {
        // Hiding iv_bg1 and the view with the first numeric id selects the plain layout variant
        // that RechargeAdapter uses only for rows after position 0; the second numeric id is
        // registered for child clicks.
        helper.setVisible(R.id.iv_bg1, false)
            .setVisible(2131297380, false)
            .setImageResource(R.id.iv_goods_icon, R.drawable.icon_recharge_item_diamon)
            .setText(R.id.tv_goods_count, item.obtainVpAmount.toString())
            .setText(R.id.tv_cost_num, item.payVpAmount.toString())
            .setVisible(R.id.iv_cost_icon, true)
            .setImageResource(R.id.iv_cost_icon, R.drawable.icon_daily_task_gold)
            .addOnClickListener(2131296726)

        val imageView = helper.getView<ImageView>(R.id.iv_goods_bg)
        val image = RequestUrlUtil.getSystemResourceUrl(item.ext.productImage)
        // Glide loads asynchronously, and a reused holder's view gets the new row's image in place
        // of the old request.
        Glide.with(context).load(image).into(imageView)

        // Only the two number fields get the custom font.
        TextFontUtil.applyFont(helper.getView(R.id.tv_cost_num))
        TextFontUtil.applyFont(helper.getView(R.id.tv_goods_count))
    }
}
