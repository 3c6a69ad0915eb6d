/*
 * Shows report reasons as single-choice rows, each with a radio button whose checked state comes
 * from selectList. Tapping a row clears every flag, marks that row, redraws all rows and passes
 * the report id to the OnItemtSelected callback.
 */
package com.evmevex.ready.personal.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.jsonbean.Report

class ReportAdapter(val callback: OnItemtSelected) : RecyclerView.Adapter<ReportHolder>() {
    private val reports = ArrayList<Report>()
    // Checked state of each report, parallel to reports
    private val selectList = ArrayList<Boolean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportHolder {
        return ReportHolder(LayoutInflater.from(Ready.getContext()).inflate(R.layout.layout_report_item, null))
    }

    override fun getItemCount(): Int {
        return reports.size
    }

    /**
     * Copies the list and resets every flag to false. An empty list returns early and keeps the
     * previous reports and selection.
     */
    fun setReports(list: List<Report>) {
        if (list.isEmpty()) {
            return
        }

        reports.clear()
        reports.addAll(list)

        selectList.clear()
        for (report in reports) {
            selectList.add(false)
        }

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ReportHolder, position: Int) {
        val reportEntity = reports.get(position)
        holder.reasonText?.setText(reportEntity.reason)
        holder.radioButton?.isChecked = selectList.get(position)

        holder.itemView.setOnClickListener {
            for (i: Int in 0..selectList.size - 1) {
                selectList.set(i, false)
            }
            selectList.set(position, true)

            // A full refresh is needed so that the previously checked row is redrawn unchecked as
            // well.
            notifyDataSetChanged()

            callback.onReportSelected(reportEntity.id)
        }
    }


    interface OnItemtSelected {
        fun onReportSelected(id: Int)
    }
}
