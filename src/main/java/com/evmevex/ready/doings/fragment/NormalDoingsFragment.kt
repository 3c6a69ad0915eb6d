/*
 * Shows a task activity as a list: onCreateView returns a bare full-screen RecyclerView, and
 * onDoingsLoaded later parses the JSON into NormalDoingsBean and attaches the adapter, header and
 * footer. Tapping a child view of a task with status 2 requests its rewards through DoingsService,
 * with this fragment as the callback. onSuccess marks that task as status 3 and shows the coin and
 * diamond amounts in a SignInDialog. It then adds them to the user's balances, broadcasts a UI
 * refresh and, once no status-2 task remains, reports the activity id to the red-dot callback.
 * clickPosition carries the tapped index from the click to that later callback.
 */
package com.evmevex.ready.doings.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.doings.adapter.NormalTaskAdapter
import com.evmevex.ready.doings.service.DoingsService
import com.evmevex.ready.home.ui.SignInDialog
import com.evmevex.ready.jsonbean.DoingsRewardsBean
import com.evmevex.ready.jsonbean.NormalDoingsBean

class NormalDoingsFragment : BaseDoingsFragment(), BaseQuickAdapter.OnItemChildClickListener, DoingsService.OnDoingsCallback {
    private var recyclerView: RecyclerView? = null
    private var headerView: View? = null
    private var footerView: View? = null
    private var dateRangeText: TextView? = null
    private var actionButton: TextView? = null
    private var titleText: TextView? = null
    private var ruleText: TextView? = null
    private var dataBean: NormalDoingsBean? = null
    private var taskAdapter: NormalTaskAdapter? = null
    private val taskList: MutableList<NormalDoingsBean.ActivityTaskListBean> = ArrayList()
    /**
     * Index of the last tapped task, read by onSuccess; while it is still -1 no task status is
     * changed there.
     */
    private var clickPosition = -1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        recyclerView = hostActivity?.let { RecyclerView(it) }
        // -1 is MATCH_PARENT for both width and height, so the list fills the fragment's
        // container.
        recyclerView?.setLayoutParams(ViewGroup.LayoutParams(-1, -1))
        initViews(inflater)
        return recyclerView
    }

    private fun initViews(inflater: LayoutInflater) {
        // Header and footer are inflated without a parent here and are only attached to the list
        // once data arrives in onDoingsLoaded.
        headerView = inflater.inflate(R.layout.normal_doings_fragment, null)
        footerView = inflater.inflate(R.layout.normal_doings_footer, null)
        dateRangeText = headerView?.findViewById(R.id.tv_tip)
        titleText = headerView?.findViewById(R.id.tv_title)
        ruleText = headerView?.findViewById(R.id.tv_rule)
        actionButton = footerView?.findViewById(R.id.mBtn_do)
    }

    override fun onDoingsLoaded(data: String) {
        // An empty payload leaves the list without an adapter, header or footer.
        if (data.length == 0) {
            return
        }
        dataBean = JSON.parseObject(data, NormalDoingsBean::class.java)
        jumpType = dataBean?.jumpType!!
        // With jumpType 0 the footer holding the action button is hidden, so navigateByJumpType
        // cannot be reached from it.
        if (jumpType == 0) {
            footerView?.visibility = View.GONE
        }
        recyclerView?.setLayoutManager(LinearLayoutManager(hostActivity))
        // Tasks are appended to taskList, the list passed to the adapter below.
        dataBean?.activityTaskList?.let { taskList.addAll(it) }
        taskAdapter = hostActivity?.let { NormalTaskAdapter(it, taskList) }
        taskAdapter?.setOnItemChildClickListener(this)
        recyclerView?.setAdapter(taskAdapter)
        taskAdapter?.addHeaderView(headerView)
        taskAdapter?.addFooterView(footerView)
        TextFontUtil.applyTypeface(dateRangeText)
        if (dateRangeText != null) {
            // Start and end times are each formatted with "." as the separator and joined with
            // "~".
            dateRangeText!!.text = StringBuilder()
                    .append(DateUtil.formatDateWithSeparator(dataBean?.startTime!!, ".", true)).append("~")
                    .append(DateUtil.formatDateWithSeparator(dataBean?.endTime!!, ".", true)).toString()
        }
        titleText?.text = dataBean?.title
        ruleText?.text = dataBean?.rule
        actionButton?.setOnClickListener { view -> navigateByJumpType() }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        clickPosition = position
        // position is used directly as an index into activityTaskList, and status 2 is the only
        // value that starts a reward request.
        val bean = dataBean?.activityTaskList!![position]
        if (bean != null && bean.status == 2) {
            DoingsService.getDoingsRewards(java.lang.String.valueOf(dataBean?.activityId),
                    java.lang.String.valueOf(dataBean?.activityType), bean.taskId!!, this)
        }
    }

    override fun <T> onSuccess(data: T, requestCode: String) {
        if (clickPosition != -1) {
            dataBean?.activityTaskList!![clickPosition].status = 3
            taskAdapter?.notifyDataSetChanged()
        }
        var coinCount = 0
        var diamondCount = 0
        // Each reward's number is assigned, not added, so if two entries share a vpType the later
        // one wins; for example [vpType 0, number 50] and [vpType 1, number 5] give 50 coins and 5
        // diamonds.
        for (bean in data as List<DoingsRewardsBean>) {
            when (bean.vpType) {
                0 -> coinCount = bean.number
                1 -> diamondCount = bean.number
            }
        }
        val dialog = SignInDialog(hostActivity!!, coinCount, diamondCount, true)
        dialog.show()
        val reader = Ready.getInstance()?.user
        // Balances are only updated when a user is present; the dialog and the broadcast happen
        // either way.
        if (reader != null) {
            reader.updateCoinsAndDiamonds(reader.coinCount + coinCount, reader.diamondCount + diamondCount)
        }
        // Sent through LocalBroadcastManager, so only receivers in this app process registered for
        // this action get it.
        LocalBroadcastManager.getInstance(hostActivity!!).sendBroadcast(Intent("action_update_coin_ui"))
        backToMain()
    }

    // Reports to the red-dot callback once no task is left waiting to be claimed.
    private fun backToMain() {
        // A single remaining status-2 task is enough to stop the scan and skip the red-dot
        // callback.
        var isAllTaskComplete = true
        for (bean in dataBean?.activityTaskList!!) {
            if (bean.status == 2) {
                isAllTaskComplete = false
                break
            }
        }
        if (getRedDotCallBack() != null && isAllTaskComplete) {
            getRedDotCallBack()!!.onRedDotUpdated(dataBean?.activityId?.toString()!!)
        }
    }

    override fun onErrorCode(errorCode: Int, requestCode: String) {}
    override fun onException(requestCode: String) {}
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
