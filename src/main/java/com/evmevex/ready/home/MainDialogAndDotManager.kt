/*
 * Runs the home screen's startup dialog chain and keeps its red dots up to date. With version
 * checking on, the chain is: version check, optional update dialog, daily sign-in dialog, then
 * refreshDots, which loads the activity popups and the daily-task dot. Each step starts the next
 * from a network callback or a dialog dismiss listener, so the order holds without blocking.
 * popList and currentIndex hold the popup queue that showNextDoingsPopup walks one dialog at a
 * time. All results reach the host only through OnRedDotListener.
 */
package com.evmevex.ready.home

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.awardpool.AwardPoolActivity
import com.evmevex.ready.base.UpdateDialog
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.PreferenceHelper
import com.evmevex.ready.doings.DoingsActivity
import com.evmevex.ready.doings.service.DoingsService
import com.evmevex.ready.home.ui.DoingsDialog
import com.evmevex.ready.home.ui.MainActivity
import com.evmevex.ready.home.ui.SignInDialog
import com.evmevex.ready.jsonbean.DailyTaskBean
import com.evmevex.ready.jsonbean.DoingsListBean
import com.evmevex.ready.jsonbean.DoingsPopBean
import com.evmevex.ready.jsonbean.SignInInfoBean
import com.evmevex.ready.login.VersionCheckRequest
import com.evmevex.ready.rank.ui.RankActivity
import com.evmevex.ready.wallet.service.WalletService
import java.util.ArrayList
import java.util.Calendar

/**
 * 首页弹窗（版本更新、签到、活动）和红点管理
 */
class MainDialogAndDotManager(
    val mActivity: MainActivity,
    checkVersion: Boolean,
    val mListener: OnRedDotListener
) {

    /**
     * Index into popList of the popup to show next; it is advanced when a popup is dismissed or
     * skipped and is never reset here.
     */
    private var currentIndex: Int = 0
    /**
     * Queue of activity popups; loadPopupList appends to it on each successful load and
     * showNextDoingsPopup reads from it.
     */
    private var popList: MutableList<DoingsPopBean>

    /**
     * Host callbacks that receive the sign-in dot, the task dot and the activity list.
     */
    interface OnRedDotListener {
        fun setSignInDot(show: Boolean)
        fun setTaskDot(show: Boolean)
        fun setDoingsList(list: ArrayList<DoingsListBean>)
    }

    /**
     * With checkVersion false, no dialogs are started and the dots come from cached preferences;
     * the activity list is loaded in both cases.
     */
    init {
        if (checkVersion) {
            checkVersionAndStart()
        } else {
            val isSign = PreferenceHelper.getBoolean(mActivity, "is_sing_in", false)
            val isTasksSign = PreferenceHelper.getBoolean(mActivity, "task_dot", false)
            mListener.setSignInDot(isSign)
            mListener.setTaskDot(isTasksSign)
        }
        loadDoingsList()
        popList = ArrayList()
    }

    /**
     * Reuses update info already held by Ready; otherwise it waits for a version request whose
     * callback continues the chain.
     */
    fun checkVersionAndStart() {
        if (Ready.getInstance()?.versionUpdate != null) {
            checkAppUpdate()
        } else {
            VersionCheckRequest(object : VersionCheckRequest.VersionCheckCallBack {
                override fun onVersionChecked() {
                    checkAppUpdate()
                }
            })
        }
    }

    /**
     * The update dialog appears only when the installed versionCode is not above
     * adviceMinVersionCode: installed 30 with minimum 30 shows it, while 31 goes straight to
     * sign-in. Dismissing a forced update finishes the activity and ends the chain; any other
     * dismiss continues to sign-in.
     */
    private fun checkAppUpdate() {
        val bean = Ready.getInstance()?.versionUpdate
        if (bean != null) {
            val info = mActivity.packageManager.getPackageInfo(mActivity.packageName, 0)
            val vCode = info.versionCode
            if (vCode > bean.adviceMinVersionCode) {
                checkSignInState()
                return
            }
            val dialog = UpdateDialog(mActivity, bean)
            dialog.setOnDismissListener {
                if (dialog.isForceUpdate()) {
                    mActivity.finish()
                } else {
                    checkSignInState()
                }
            }
            dialog.show()
        } else {
            checkSignInState()
        }
    }

    /**
     * Only a success with requestCode 11 is handled. State 0 clears the sign-in dot and offers the
     * dialog, and any other state goes straight to refreshDots. On error or exception the dots are
     * still refreshed, and a missed auto-show is reported.
     */
    fun checkSignInState() {
        WalletService().getSignInInfo(object : WalletService.OnWalletCallback {
            override fun <T : Any?> onSuccess(data: T, requestCode: Int) {
                if (requestCode == 11) {
                    val bean = data as SignInInfoBean
                    when (bean.state) {
                        0 -> {
                            mListener.setSignInDot(false)
                            showSignInDialog()
                        }

                        else -> refreshDots()
                    }
                }
            }

            override fun onError(code: Int, requestCode: Int) {
                refreshDots()
                trackDailyLogin()
            }
            override fun onRequestException(requestCode: Int) {
                refreshDots()
                trackDailyLogin()
            }
        })
    }

    /**
     * Builds a year-month-day string, with the month turned to 1-based and no zero padding, in the
     * same format that showSignInDialog stores. It reports only when the sign-in dialog has not
     * yet been auto-shown today.
     */
    private fun trackDailyLogin() {
        val currentDate = "${Calendar.getInstance().get(Calendar.YEAR)}-" +
                "${Calendar.getInstance().get(Calendar.MONTH).plus(1)}-" +
                "${Calendar.getInstance().get(Calendar.DATE)}"
        val key = SignInDialog.getAlreadyShownKey()
        val lastDate = PreferenceHelper.getString(Ready.getInstance()?.applicationContext, key, "")
        if (currentDate != lastDate) {
            DataPointNew.reportSignNotAutoShow()
        }
    }

    /**
     * Shows the sign-in dialog at most once per calendar day, keyed by the stored date string. A
     * second call on the same day skips the dialog and goes on to refreshDots.
     */
    private fun showSignInDialog() {
        val currentDate = "${Calendar.getInstance().get(Calendar.YEAR)}-" +
                "${Calendar.getInstance().get(Calendar.MONTH).plus(1)}-" +
                "${Calendar.getInstance().get(Calendar.DATE)}"
        val key = SignInDialog.getAlreadyShownKey()
        // When the activity is finishing, nothing is shown and the chain stops here without
        // refreshing the dots.
        if (mActivity.isFinishing) return
        val lastDate = PreferenceHelper.getString(mActivity, key, "")
        if (currentDate != lastDate) {
            val dialog = SignInDialog(mActivity)
            dialog.setOnDismissListener {
                // Status -1 leaves the dot unchanged and ends the chain. Any other status sets the
                // dot only when the status is 1, then continues with refreshDots.
                if (dialog.getStatus() == -1) {

                } else {
                    mListener.setSignInDot(dialog.getStatus() == 1)
                    refreshDots()
                }
            }
            dialog.show()
            DataPointNew.reportSignAutoShow()
            // The date is stored right after showing, so a dismiss without signing in still counts
            // as shown for today.
            PreferenceHelper.putString(mActivity, key, currentDate)
        } else {
            refreshDots()
        }
    }
    /**
     * Starts the two requests independently; neither waits for the other.
     */
    fun refreshDots() {
        loadPopupList()
        loadDailyTaskDot()
    }

    /**
     * The dot is on if any task has state 2. Errors and exceptions report false, because taskDot
     * is still at its initial value.
     */
    private fun loadDailyTaskDot() {
        var taskDot = false
        WalletService().getDailyTasks(object : WalletService.OnWalletCallback {
            override fun <T : Any?> onSuccess(data: T, requestCode: Int) {
                val list = data as ArrayList<DailyTaskBean>
                for (bean in list) {
                    if (bean.state == 2) {
                        taskDot = true
                        break
                    }
                }
                mListener.setTaskDot(taskDot)
            }

            override fun onError(code: Int, requestCode: Int) {
                mListener.setTaskDot(taskDot)

            }

            override fun onRequestException(requestCode: Int) {
                mListener.setTaskDot(taskDot)
            }
        })
    }
    /**
     * Error and exception callbacks do nothing, so a failed load leaves the queue and any dialogs
     * untouched.
     */
    fun loadPopupList() {
        var url = RequestUrlUtil.getUrl("popup_list")
        Logger.logInfoWithTag("xzy_log", "url:" + url)
        RequestFactory.getWithCallback(url, object : HttpHandleCodeCallBack<BaseResponse<List<DoingsPopBean>>>() {
            override fun onException(resultResponse: ResultResponse?) {

            }

            override fun onErrorCode(errorCode: Int) {

            }

            override fun afterParseJson(
                t: BaseResponse<List<DoingsPopBean>>?,
                json: String?
            ): BaseResponse<List<DoingsPopBean>> {
                // Logs the raw JSON, then leaves parsing to the base callback.
                Logger.logInfoWithTag("xzy_log", "json:" + json)
                return super.afterParseJson(t, json)
            }

            override fun success(data: BaseResponse<List<DoingsPopBean>>?) {
                val response = data
                if (response == null) return else {
                    val dataInfo = response.dataInfo
                    if (dataInfo == null) return
                    // New items are appended after any earlier ones, and showing restarts from the
                    // current currentIndex.
                    popList.addAll(dataInfo)
                    showNextDoingsPopup()
                }
            }

        })
    }
    /**
     * Shows popList[currentIndex] unless the stored flag for doingsShowKey plus activityId is
     * false; in that case it moves straight on to the next item. On dismiss, the next popup
     * follows only if items remain. After a confirm, it follows only for jump types outside 1–3,
     * so confirming type 4 opens the rank screen and then the next popup. Types 1–3 are handed to
     * the host and end the sequence.
     */
    private fun showNextDoingsPopup() {
        if (popList.isEmpty()) return

        val bean = popList[currentIndex]
        var needNextPop = false
        val show = PreferenceHelper.getBoolean(mActivity, DoingsDialog.doingsShowKey+bean.activityId, true)
        if (show) {
            val dialog = DoingsDialog(mActivity, bean, object : DoingsDialog.OnDoingsListener {
                override fun onConfirm() {
                    needNextPop = true
                    jumpTo(bean.jumpType.toInt())
                }
            })
            dialog.setOnDismissListener {
                currentIndex++
                if (currentIndex < popList.size) {
                    if (needNextPop) {
                        if (isNonBasicJumpType(bean.jumpType.toInt()))
                            showNextDoingsPopup()
                    } else {
                        showNextDoingsPopup()
                    }
                }
            }
            // The check runs after the listener is attached but before show, so a finishing
            // activity gets no dialog and currentIndex does not move.
            if (mActivity.isFinishing) return

            dialog.show()
        } else {
            currentIndex++
            if (currentIndex < popList.size)
                showNextDoingsPopup()
        }
    }

    /**
     * Marks activities already checked today. The stored JSON holds "day", the day of the year as
     * a string, and "ids". Only when day equals today's value are entries whose activityId is
     * listed set to checked 1. Any parsing failure is caught, and the unmarked list is still
     * delivered.
     */
    private fun loadDoingsList() {
        DoingsService.getDoingsList(object : DoingsService.OnDoingsCallback{
            override fun <T : Any?> onSuccess(data: T, requestCode: String) {
                val list = data as ArrayList<DoingsListBean>
                val checkListJson = PreferenceHelper.getString(mActivity, DoingsActivity.getCheckedDoingsKey(), "")
                try {
                    val jsonObject = JSON.parseObject(checkListJson)
                    val curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR).toString()
                    var ids = jsonObject.getString("ids")
                    var day = jsonObject.getString("day")
                    if (day != null && ids != null) {
                        if (day == curDay) {
                            try {
                                val idsList = JSON.parseArray(ids, String::class.java)
                                for (info in list) {
                                    for (id in idsList) {
                                        if (info.activityId == id)
                                            info.checked = 1
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                mListener.setDoingsList(list)
            }

            override fun onErrorCode(code: Int, requestCode: String) {

            }

            override fun onException(requestCode: String) {

            }

        })
    }

    /**
     * Types 4 and 5 open a screen directly; every other type, 1–3 included, is sent to the home
     * screen by broadcast.
     */
    fun jumpTo(type: Int) {
        when (type) {
            4 -> {
                RankActivity.start(mActivity)
            }
            5 -> {
                mActivity.startActivity(Intent(mActivity, AwardPoolActivity::class.java))

            }
            else -> {
                sendJumpBroadcast(type)
            }
        }
    }

    /**
     * The broadcast is local, so only receivers registered with LocalBroadcastManager in this
     * process get the action and the jump_type extra.
     */
    private fun sendJumpBroadcast(type: Int) {
        /*其余跳转类型需要传递给首页处理*/
        val intent = Intent("action_doings_to_main")
        intent.putExtra("jump_type", type)
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent)
    }

    /**
     * Returns false only for 1, 2 and 3, the types handled through the home-screen broadcast.
     */
    fun isNonBasicJumpType(type: Int): Boolean {
        return when (type) {
            1,2,3 -> false
            else -> true
        }
    }

    /**
     * Returns the live queue itself, so changes made by callers affect which popups
     * showNextDoingsPopup shows.
     */
    fun getPopList(): MutableList<DoingsPopBean> {
        return popList
    }

    companion object {

    }

}
