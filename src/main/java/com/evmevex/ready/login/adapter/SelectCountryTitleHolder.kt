/*
 * Holds one section title row, with a coloured marker, a label and an optional divider line; the
 * adapter chooses all three for each title position.
 */
package com.evmevex.ready.login.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.evmevex.ready.R

class SelectCountryTitleHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The views are looked up by id and may be null; any update whose view is missing is skipped.
     */
    private val groupTitleView: View? = view.findViewById<View>(R.id.view_select_country_group_title)
    private val titleView: TextView? = view.findViewById<TextView>(R.id.text_selecet_country_group_title)
    private val lineView: View? = view.findViewById<View>(R.id.view_select_country_group_line)

    fun bind(drawableRes: Int, titleText: String, showLine: Boolean) {
        // The adapter hides the line only for the location title.
        if (showLine) {
            lineView?.visibility = View.VISIBLE
        } else {
            lineView?.visibility = View.GONE
        }
        titleView?.text = titleText
        groupTitleView?.setBackgroundResource(drawableRes)
    }
}
