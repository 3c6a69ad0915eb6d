/*
 * Shows the daily task list, which is loaded through WalletService and reloaded whenever a
 * "READY:TaskStateUpdate" message arrives on the dispatcher listener registered in onCreate.
 * Results come back through onSuccess: flag 8 carries the task list and flag 10 the rewards of a
 * claimed task. Clicking a task in state 2 stores its index in position and claims it. showRewards
 * then uses that index to set the task to state 1, resort the list, update balances and show the
 * reward dialog. onDestroy broadcasts the remaining state 2 count and the sign-in flag, then
 * unregisters the listener.
 */
package com.evmevex.ready.wallet.ui

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.RongMessagedispatcher
import com.evmevex.ready.base.analyze.DataPoint
import com.evmevex.ready.home.ui.SignInDialog
import com.evmevex.ready.jsonbean.DailyTaskBean
import com.evmevex.ready.jsonbean.RewardBean
import com.evmevex.ready.wallet.adapter.DailyTaskAdapter
import com.evmevex.ready.wallet.message.MessageTask
import com.evmevex.ready.wallet.service.WalletService

import io.rong.imlib.model.Message

class DailyTaskActivity : BaseActivity(), AppBarLayout.OnOffsetChangedListener,
        RongMessagedispatcher.OnRecevieRongMessage, WalletService.OnWalletCallback {

    companion object

    private var adapter: DailyTaskAdapter? = null
    /**
     * Index into tasks of the last clicked item. It is set before consumeTask, so the flag 10
     * callback marks that same task.
     */
    var position: Int = 0
    val tasks = ArrayList<DailyTaskBean>()
    /**
     * Starts from the "is_sign_in" extra, defaulting to true, changes after the sign-in dialog
     * closes, and is sent out in onDestroy.
     */
    var isSignIn = true

    override fun onOffsetChanged(layout: AppBarLayout?, offset: Int) {
        var offset = offset
        offset = Math.abs(offset)
        if (layout != null) {
            // Fades iv_hide in as the bar collapses. An offset of -150 with a scroll range of 300
            // gives alpha 0.5, and full collapse gives 1.
            val alpha = offset / layout.totalScrollRange.toFloat()
            val view = findViewById<ImageView>(R.id.iv_hide)
            view.alpha = alpha
        }
    }

    override fun onReceiveMessage(msg: Message) {
        if (msg.objectName == "READY:TaskStateUpdate") {
            val messageTask = msg.content as MessageTask
            val msgBean = messageTask.msgBean
            // Reloads the list for any such message unless its bean has type 2.
            if (msgBean == null || msgBean.type != 2) {
                WalletService().getDailyTasks(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_task)
        Ready.getInstance()?.rongMessageDispatcher?.registerListener("READY:TaskStateUpdate", this)
        isSignIn = intent.getBooleanExtra("is_sign_in", true)
        initViews()
        // The loading view stays up until onSuccess with flag 8, or an error callback, hides it.
        showLoading2()
        WalletService().getDailyTasks(this)
    }

    private fun initViews() {
        val ivDot = findViewById<ImageView>(R.id.iv_dot)
        ivDot?.visibility = if (!isSignIn) View.VISIBLE else View.GONE
        val rv = findViewById<RecyclerView>(R.id.rv_task)
        rv.layoutManager = LinearLayoutManager(this)
        val appBar = findViewById<AppBarLayout>(R.id.app_bar)
        appBar.addOnOffsetChangedListener(this)
        findViewById<View>(R.id.tv_sign).setOnClickListener {
            val signInDialog = SignInDialog(this@DailyTaskActivity)
            signInDialog.setOnDismissListener {
                // A status of -1 leaves isSignIn and the dot unchanged. A status of 1 marks the
                // user signed in and hides the dot, and any other value shows it.
                if (signInDialog.getStatus() != -1) {
                    isSignIn = signInDialog.getStatus() == 1
                    val ivDot = findViewById<ImageView>(R.id.iv_dot)
                    ivDot?.visibility = if (isSignIn) View.GONE else View.VISIBLE
                }
            }
            signInDialog.show()
        }
        findViewById<View>(R.id.tv_title).setOnClickListener { finish() }
    }

    private fun initAdapter() {
        // Runs on every flag 8 result, so each reload builds a fresh adapter over the shared tasks
        // list.
        adapter = DailyTaskAdapter(this, tasks)
        val rv = findViewById<RecyclerView>(R.id.rv_task)
        rv.adapter = adapter
        adapter?.setOnItemChildClickListener { _, _, position ->
            this@DailyTaskActivity.position = position
            val dailyBean = tasks[position]
            // Only tasks in state 2 are claimed. Clicks on other tasks just update position.
            if (dailyBean.state == 2) {
                DataPoint.record(dailyBean.id)
                WalletService().consumeTask(dailyBean.id, this@DailyTaskActivity)
            }
        }
    }

    private fun showRewards(list: MutableList<RewardBean>) {
        val bean = tasks[position]
        bean.state = 1
        // Sorting uses DailyTaskBean's own ordering, so the claimed task may move. position is not
        // adjusted, but the next click sets it again.
        tasks.sort()
        adapter?.notifyDataSetChanged()

        var gold = 0
        var balance1 = -1
        var diamond = 0
        // Balances start at -1. If the reward list has no entry of a vpType, -1 is passed for it
        // to updateCoinsAndDiamonds.
        var balance2 = -1
        list.forEach {
            when(it.vpType) {
                0 -> {
                    gold = it.changeVpAmount
                    balance1 = it.currentVpBalance
                }
                1 -> {
                    diamond = it.changeVpAmount
                    balance2 = it.currentVpBalance
                }
            }
        }

        if (Ready.getInstance()?.user != null) {
            Ready.getInstance()?.user?.updateCoinsAndDiamonds(balance1.toLong(), balance2.toLong())
        }
        val signInDialog = SignInDialog(this, gold, diamond, true)
        signInDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        var count = 0
        // Counts the tasks still in state 2, meaning those left unclaimed, for whoever receives
        // "action_task_clear".
        tasks.forEach {
            if (it.state == 2) {
                count++
            }
        }
        val intent1 = Intent("action_task_clear")
        intent1.putExtra("task_count", count)
        intent1.putExtra("is_sign_in", isSignIn)
        LocalBroadcastManager.getInstance(Ready.getApplication()?.applicationContext!!).sendBroadcast(intent1)
        Ready.getInstance()?.rongMessageDispatcher?.unregisterListener("READY:TaskStateUpdate", this)
    }

    override fun <T : Any?> onSuccess(data: T, flag: Int) {
        // Server callbacks can arrive after the activity is finishing, and all UI work is skipped
        // then.
        if (isFinishing) return

        when(flag) {
            8 -> {
                hideLoading()
                data as ArrayList<DailyTaskBean>
                // The list is sorted before it is copied into tasks, so the new adapter shows the
                // sorted order.
                data?.sort()
                tasks.clear()
                tasks.addAll(data)
                initAdapter()
            }
            10 -> {
                data as MutableList<RewardBean>
                showRewards(data)
            }
        }
    }

    override fun onError(errorCode: Int, flag: Int) {
        if (isFinishing) return
        hideLoading()
        val toast = Toast.makeText(this@DailyTaskActivity, getString(R.string.AbnormalTips_ServerError), Toast.LENGTH_LONG)
        toast.show()
    }

    override fun onRequestException(flag: Int) {
        if (isFinishing) return
        hideLoading()
        val toast = Toast.makeText(this@DailyTaskActivity, getString(R.string.AbnormalTips_ServerError), Toast.LENGTH_LONG)
        toast.show()
    }

}
