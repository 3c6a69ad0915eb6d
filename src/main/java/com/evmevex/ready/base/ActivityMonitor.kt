/*
 * Logs slow activity lifecycle transitions. It times create to start, create to resume, pause to
 * stop and pause to destroy, and writes an error log when any gap reaches delayTime milliseconds.
 * Two maps keyed by the activity's simple class name hold the start times. Resume clears the
 * create time and destroy clears the pause time.
 */
package com.evmevex.ready.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.evmevex.ready.base.utils.LogUtils

class ActivityMonitor(private val delayTime:Long):Application.ActivityLifecycleCallbacks{

    /**
     * Entries are keyed by simple class name, so two live instances of one class share an entry
     * and the later create overwrites the earlier time.
     */
    private val createTimeRecords = HashMap<String, Long>()
    private val pauseTimeRecords = HashMap<String, Long>()

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        activity?.let {
            val key = activity.javaClass.simpleName
            val createTime = System.currentTimeMillis()
            createTimeRecords[key] = createTime
        }
    }

    override fun onActivityStarted(activity: Activity?) {
        activity?.let {
            val key = activity.javaClass.simpleName
            // The record is kept after start so onActivityResumed can measure from the same create
            // time.
            createTimeRecords[key]?.let { createTime ->
                val opt_time = System.currentTimeMillis() - createTime
                // With delayTime 500, a create at 1000 ms and a start at 1600 ms gives 600 and
                // logs; a gap exactly equal to delayTime also logs.
                if(opt_time >= delayTime){
                    LogUtils.logError("$key onCreate() to onStart() use too much time, ["+opt_time+"] ms !!!")
                }
            }
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        activity?.let {
            val key = activity.javaClass.simpleName
            createTimeRecords[key]?.let { createTime ->
                val opt_time = System.currentTimeMillis() - createTime
                if(opt_time >= delayTime){
                    LogUtils.logError("$key onCreate() to onResume() use too much time, ["+opt_time+"] ms !!!")
                }
            }

            // Removing the create time means a restart, which starts and resumes again without
            // onCreate, finds no record and logs nothing.
            createTimeRecords.remove(key)
        }
    }

    override fun onActivityPaused(activity: Activity?) {
        activity?.let {
            val key = activity.javaClass.simpleName
            val pauseTime = System.currentTimeMillis()
            // Each pause overwrites the time, so after a pause, a resume and another pause, the
            // measurement starts from the latest pause.
            pauseTimeRecords[key] = pauseTime
        }
    }

    override fun onActivityStopped(activity: Activity?) {
        activity?.let {
            val key = activity.javaClass.simpleName
            // The pause time is not removed here, so onActivityDestroyed measures from the same
            // pause and its gap includes the time spent stopped.
            pauseTimeRecords[key]?.let { pauseTime ->
                val opt_time = System.currentTimeMillis() - pauseTime
                if(opt_time >= delayTime){
                    LogUtils.logError("$key onPause() to onStop() use too much time, ["+opt_time+"] ms !!!")
                }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity?) {
        activity?.let {
            val key = activity.javaClass.simpleName
            pauseTimeRecords[key]?.let { pauseTime ->
                val opt_time = System.currentTimeMillis() - pauseTime
                if(opt_time >= delayTime){
                    LogUtils.logError("$key onPause() to onDestory() use too much time, ["+opt_time+"] ms !!!")
                }
            }

            pauseTimeRecords.remove(key)
        }
    }
}
