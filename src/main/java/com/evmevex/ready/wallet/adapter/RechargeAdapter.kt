/*
 * Binds recharge packages into recharge_item, treating adapter position 0 as a separate layout
 * variant and every later row as a priced package. Each row shows the diamond total and a
 * localized price from ExchangeRateUtil, and its product image is loaded with Glide.
 */
package com.evmevex.ready.wallet.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.base.baseRequest.nav.ExchangeRateUtil
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.jsonbean.RechargeBean

class RechargeAdapter(
    private val context: Context,
    data: List<RechargeBean>
) : BaseQuickAdapter<RechargeBean, BaseViewHolder>(R.layout.recharge_item, data) {

    override fun convert(helper: BaseViewHolder, item: RechargeBean) {
        bindRechargeItem(helper, item)
    }

    protected fun bindRechargeItem(helper: BaseViewHolder, item: RechargeBean) {
        // Position 0 shows iv_bg1 and the view with the second numeric id and hides the goods,
        // cost and price views; every other row does the reverse. Both the first numeric id view
        // and iv_bg1 are click targets, so a tap on either variant reaches the child-click
        // listener.
        helper.setVisible(2131296726, helper.getAdapterPosition() != 0)
            .setVisible(R.id.fl_goods, helper.getAdapterPosition() != 0)
            .setVisible(R.id.tv_cost_num, helper.getAdapterPosition() != 0)
            .setVisible(R.id.iv_goods_bg, helper.getAdapterPosition() != 0)
            .setVisible(R.id.iv_cost_bg, helper.getAdapterPosition() != 0)
            .setVisible(R.id.iv_bg1, helper.getAdapterPosition() == 0)
            .setVisible(2131297380, helper.getAdapterPosition() == 0)
            .setImageResource(R.id.iv_goods_icon, R.drawable.icon_recharge_item_diamon)
            .setText(R.id.tv_goods_count, (item.vpAmount + item.vpBonusAmount).toString())
            .setText(R.id.tv_cost_num, ExchangeRateUtil.getCurrencySymbol() + ExchangeRateUtil.formatAmountWhole(item.price))
            .addOnClickListener(2131296726)
            .addOnClickListener(R.id.iv_bg1)

        // tv_exchange_hint gets the font here, although this method sets no text on it.
        val exachangeHint = helper.getView<TextView>(R.id.tv_exchange_hint)
        TextFontUtil.applyFont(exachangeHint)
        val imageView = helper.getView<ImageView>(R.id.iv_goods_bg)
        // ext is nullable for recharge items, so productImage may reach getSystemResourceUrl as
        // null.
        val image = RequestUrlUtil.getSystemResourceUrl(item.ext?.productImage)
        Glide.with(context).load(image).into(imageView)

        // The goods count is vpAmount plus vpBonusAmount, so 100 and 20 show 120; the cost is the
        // currency symbol followed by the whole-number price.
        TextFontUtil.applyFont(helper.getView(R.id.tv_goods_count))
        TextFontUtil.applyFont(helper.getView(R.id.tv_cost_num))
    }
}
