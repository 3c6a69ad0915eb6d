/*
 * Binds one country row: a flag, a name and a progress bar. The "location" code gets a fixed
 * location icon at 16x20dp. Its progress bar shows while the country name is still empty. Any
 * other code loads its flag from data.flag, or uses a red drawable when that is empty, at 18x12dp.
 * In every case the click listener is set again so it reports the bean bound last.
 */
package com.evmevex.ready.login.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.DpUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.login.bean.CountryBean

class SelectCountryItemHolder(view: View, val callback: SelectCountryAdapter2.OnItemClickCallBack) : RecyclerView.ViewHolder(view) {

    private val flagView = itemView.findViewById<ImageView>(R.id.img_select_country_item_flag)
    private val nameView = itemView.findViewById<TextView>(R.id.text_select_country_item_name)
    private val progressBar = itemView.findViewById<ProgressBar>(R.id.progress)

    fun bindData(data: CountryBean) {
        // New params are built on each bind, so a location size left over from a recycled row does
        // not carry into a country row.
        val flagParams = ConstraintLayout.LayoutParams(DpUtil.dp(18), DpUtil.dp(12))
        when (data.code) {
            "location" -> {
                flagView?.setImageDrawable(Ready.getApplication()?.resources?.getDrawable(R.drawable.icon_select_country_locaiton))
                flagParams.width = DpUtil.dp(16)
                flagParams.height = DpUtil.dp(20)
                // The value 0 is ConstraintLayout's parent id, so the flag is pinned to the top
                // and bottom of the parent and centred vertically.
                flagParams.topToTop = 0
                flagParams.bottomToBottom = 0
                flagView?.layoutParams = flagParams
                // Both branches set the same text; only the progress bar's visibility depends on
                // whether the name has arrived yet.
                if (TextUtils.isEmpty(data.country)) {
                    progressBar?.visibility = View.VISIBLE
                    nameView?.text = data.country
                } else {
                    progressBar?.visibility = View.GONE
                    nameView?.text = data.country
                }
            }
            else -> {
                progressBar?.visibility = View.GONE
                if (!TextUtils.isEmpty(data.flag)) {
                    ImageUtil.displayPlain(data.flag, flagView!!)
                } else {
                    flagView?.setImageDrawable(Ready.getApplication()?.resources?.getDrawable(R.drawable.activity_selecet_country_red))
                }

                nameView?.text = data.country
                flagParams.topToTop = 0
                flagParams.bottomToBottom = 0
                flagView?.layoutParams = flagParams
            }
        }
        // Holders are recycled, so the listener is replaced on each bind to report the current
        // bean.
        itemView.setOnClickListener {
            callback.onItemClick(data)
        }
    }
}
