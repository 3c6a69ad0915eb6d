/*
 * Base fragment for one activity page inside DoingsActivity. It reads the activity id and type
 * from its arguments, fetches the activity data through DoingsService when it becomes visible, and
 * hands the result to the subclass through onDoingsLoaded. Subclasses set jumpType and call
 * navigateByJumpType to leave the page. When the host is DoingsActivity, they can report red-dot
 * changes through it.
 */
package com.evmevex.ready.doings.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.View

import com.base.libhttp.HttpManager
import com.evmevex.ready.awardpool.AwardPoolActivity
import com.evmevex.ready.base.BaseFragment
import com.evmevex.ready.doings.DoingsActivity
import com.evmevex.ready.doings.service.DoingsService
import com.evmevex.ready.rank.ui.RankActivity

abstract class BaseDoingsFragment : BaseFragment() {

    interface RedDotCallBack {
        fun onRedDotUpdated(doingsId: String)
    }

    private lateinit var bundle: Bundle
    private var doingsId = ""
    private var doingsType = ""
    protected var jumpType = -1
    protected var pendingId = ""

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Arguments are required, and a missing key's value becomes the string "null".
        bundle = arguments!!
        doingsId = bundle["doings_id"].toString()
        doingsType = bundle["doings_type"].toString()
        if (hostActivity is DoingsActivity) {
            redDotCallBack = hostActivity as DoingsActivity
        }
    }

    override fun markVisible() {
        super.markVisible()
        // The first load too: BaseFragment marks a shown fragment visible on resume. Refetches
        // on becoming visible only while no result has been stored.
        if (pendingId.length == 0) {
            requestDoings()
        }
    }

    /**
     * On success the result is stored in pendingId, which stops later refetches in markVisible.
     * Errors only hide the loading view and leave pendingId empty, so the next time the fragment
     * becomes visible the request runs again.
     */
    protected fun requestDoings() {
        (hostActivity as DoingsActivity).showLoading2()
        DoingsService.getNormalDoingsInfo(doingsId, doingsType, object : DoingsService.OnDoingsCallback {
            override fun <T> onSuccess(`object`: T, requestCode: String) {
                if (hostActivity != null && !if (hostActivity != null) hostActivity!!.isFinishing else null!!) {
                    (hostActivity as DoingsActivity).hideLoading()
                    pendingId = `object` as String
                    onDoingsLoaded(pendingId)
                }
            }

            override fun onErrorCode(code: Int, requestCode: String) {
                hostActivity?.let { if (!it.isFinishing) (it as DoingsActivity).hideLoading() }
            }

            override fun onException(requestCode: String) {
                hostActivity?.let { if (!it.isFinishing) (it as DoingsActivity).hideLoading() }
            }
        })
    }

    /**
     * Values 1 to 3 broadcast the jump type back to the main screen and finish this activity. 4
     * opens the ranking screen and 5 the award pool; any other value, including the default -1,
     * does nothing.
     */
    fun navigateByJumpType() {
        when (jumpType) {
            1, 2, 3 -> backToMain()
            4 -> RankActivity.start(hostActivity)
            5 -> hostActivity?.startActivity(Intent(hostActivity, AwardPoolActivity::class.java))
            else -> {
            }
        }
    }

    override fun onDestroyView() {
        // Cancels requests under the "DoingsService" tag before the view goes away, then drops
        // cached views that belong to the destroyed hierarchy.
        HttpManager.getInstance().cancelTag("DoingsService")
        super.onDestroyView()
        clearViewCache()
    }

    abstract fun onDoingsLoaded(doingsId: String)

    private fun backToMain() {
        val intent = Intent("action_doings_to_main")
        intent.putExtra("jump_type", jumpType)
        LocalBroadcastManager.getInstance(hostActivity!!).sendBroadcast(intent)
        hostActivity?.finish()
    }

    // 缓存Fragment中Veiw的Map
    private var viewCache: HashMap<Int, View>? = null

    // 传入View中绑定的ID，返回相对于的View(提高了效率)
    override fun getCachedView(id: Int): View? {
        if(viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![id]
        if (view == null) {
            // Returns null before the view exists or after it is destroyed. Only found views are
            // cached, so a missing id is searched again on each call.
            val parent = this.view ?: return null
            view = parent.findViewById(id)
            if (view != null) {
                viewCache!![id] = view
            }
        }
        return view
    }
    override fun clearViewCache() {
        viewCache?.clear()
    }

    private var redDotCallBack: RedDotCallBack? = null
    protected fun getRedDotCallBack(): RedDotCallBack? {
        return redDotCallBack
    }

    companion object

}
