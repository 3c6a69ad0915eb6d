/*
 * Holds the views of one report row, looked up once from the inflated layout; the adapter can read
 * reasonText and radioButton, but only this class can set them.
 */
package com.evmevex.ready.personal.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.evmevex.ready.R

class ReportHolder(view: View) : RecyclerView.ViewHolder(view) {
    var reasonText: TextView? = null
        private set
    var radioButton: RadioButton? = null
        private set
    private var lineView: View? = null

    init {
        reasonText = view.findViewById(R.id.text_report_item)
        radioButton = view.findViewById(R.id.radio_report_item)
        lineView = view.findViewById(R.id.line_report_item)
    }
}
