/*
 * Lets the user report the account whose uid arrives in the launching intent. onCreate loads the
 * list of report reasons from the server into ReportAdapter. The adapter calls back through
 * onReportSelected with the chosen reason. The toolbar's report action then sends uid and reason,
 * shows a tip and closes. A failed load shows a server-error toast and closes the screen.
 */
package com.evmevex.ready.personal.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.evmevex.ready.R
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestReport
import com.evmevex.ready.base.requets.RequestReportList
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.jsonbean.Report
import com.evmevex.ready.personal.adapter.ReportAdapter
import kotlinx.android.synthetic.main.activity_report.*

class ReportActivity: BaseActivity(), ReportAdapter.OnItemtSelected {

    // Filled from the "uid" extra that startReport puts in the intent.
    private var uid: String = ""
    // -1 means no reason has been chosen yet; submitReport refuses to send while it stays -1.
    private var selectedReason = -1
    var adapter:ReportAdapter?= null
        private set
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        toolbar_common.title=getString(R.string.ProfilePage_Report)
        setSupportActionBar(toolbar_common)
        //返回键
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        uid = intent.getStringExtra("uid")

        list_report.layoutManager = LinearLayoutManager(this)
        adapter = ReportAdapter(this)
        list_report.adapter = adapter


        // Errors and exceptions show a message and close the screen, so the user can reopen it.
        RequestReportList(object : HttpHandleCodeCallBack<BaseResponse<List<Report>>>() {
            override fun onException(response: ResultResponse?) {
                onReportListFailed()
            }

            override fun success(data: BaseResponse<List<Report>>?) {
                // Null data or null dataInfo leaves the adapter untouched.
                onReportsLoaded(data)
            }

            fun onReportsLoaded(reports: BaseResponse<List<Report>>?) {
                reports?.dataInfo?.let { adapter?.setReports(it) }
            }

            override fun onErrorCode(errorCode: Int) {
                onReportListFailed()
            }
        })
    }

    companion object {
        /**
         * With a null context the intent is built but nothing is started.
         */
        fun startReport(context: Context?, uid: String) {
            val intent = Intent(context, ReportActivity::class.java)
            intent.putExtra("uid", uid)
            context?.startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_report, menu)
        return true
    }

    @Instrumented
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Every branch below reports whether it handled the item to the agent before returning
        // that same value.
        VdsAgent.onOptionsItemSelected(this, item)
        return when(item?.itemId) {
            android.R.id.home -> {
                finish()
                VdsAgent.handleClickResult(true)
                true
            }
            R.id.report -> {
                submitReport()
                VdsAgent.handleClickResult(true)
                true
            }
            else -> {
                val handled = super.onOptionsItemSelected(item)
                VdsAgent.handleClickResult(handled)
                handled
            }
        }
    }

    private fun submitReport() {
        if (selectedReason == -1) {
            ToastUtil.show(R.string.ReportPage_ReportReason)
            return
        }
        // No callback is passed, so the tip and finish run straight after the request is created
        // and do not wait for its result.
        RequestReport(uid, selectedReason)
        ToastUtil.show(R.string.ReportPage_ReportTips)
        finish()
    }

    override fun onReportSelected(reason: Int) {
        selectedReason = reason
    }

    // The isFinishing guard keeps a second failure callback, or one that arrives after the user
    // has left, from showing another toast or calling finish again.
    private fun onReportListFailed() {
        if (isFinishing) return
        ToastUtil.show(R.string.AbnormalTips_ServerError)
        finish()
    }

}
