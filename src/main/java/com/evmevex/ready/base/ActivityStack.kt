/*
 * Tracks activities through lifecycle callbacks. It keeps every created activity until it is
 * destroyed, so finishAll can close them all, and it keeps a list of activities between resume and
 * stop, whose emptiness is the background flag. currentActivity points at the last resumed
 * activity, and resume and pause are forwarded to the Adjust SDK.
 */
package com.evmevex.ready.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.evmevex.ready.base.utils.Logger
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections

class ActivityStack : Application.ActivityLifecycleCallbacks {
    /**
     * The reference is weak, so holding the last resumed activity does not keep it alive; get()
     * may return null.
     */
    var currentActivity: WeakReference<Activity?>? = null
        private set

    private val allActivities = Collections.synchronizedList(ArrayList<Activity?>())
    private val resumedActivities = ArrayList<Activity?>()
    /**
     * An activity leaves the list on stop, not on pause, so a paused but still visible activity
     * keeps the app counted as in the foreground.
     */
    val isInBackground: Boolean
        get() = resumedActivities.size < 1

    fun finishAll() {
        if (allActivities.isNotEmpty()) {
            // finish only asks the activity to close; it leaves the list later, in
            // onActivityDestroyed.
            for (it in allActivities) it?.finish()
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        currentActivity = WeakReference(activity)
        // 暂停后未停止又恢复时不重复记录
        if (!resumedActivities.contains(activity)) {
            resumedActivities.add(activity)
        }

        Adjust.onResume()
    }

    override fun onActivityPaused(activity: Activity?) {
        Adjust.onPause()
    }

    override fun onActivityDestroyed(activity: Activity?) {
        allActivities.remove(activity)
        resumedActivities.remove(activity)
    }

    override fun onActivityStopped(activity: Activity?) {
        resumedActivities.remove(activity)

        Logger.logInfo("ActivityStack appIsBackGround = $isInBackground")
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        allActivities.add(activity)
    }
}
