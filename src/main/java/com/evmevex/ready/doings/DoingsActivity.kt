/*
 * Shows a horizontal tab strip of entries loaded by DoingsService, with one fragment per entry
 * shown beneath it. onCreate starts the list request and restores today's viewed ids, onSuccess
 * marks and opens the first entry, and tab clicks open the others. Fragments are created once per
 * activityId, cached and tagged by that id, then shown or hidden rather than replaced. finish
 * returns the list to the caller, and onDestroy saves the viewed ids and hands the list to
 * destroyCallBack.
 */
package com.evmevex.ready.doings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.base.libhttp.HttpManager
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.utils.PreferenceHelper
import com.evmevex.ready.doings.adapter.DoingsTabAdapter
import com.evmevex.ready.doings.fragment.BaseDoingsFragment
import com.evmevex.ready.doings.fragment.NormalDoingsFragment
import com.evmevex.ready.doings.fragment.PicDoingsFragment
import com.evmevex.ready.doings.fragment.RechargeDoingsFragment
import com.evmevex.ready.doings.service.DoingsService
import com.evmevex.ready.jsonbean.DoingsListBean
import java.util.Calendar

class DoingsActivity : BaseActivity(), BaseDoingsFragment.RedDotCallBack, DoingsService.OnDoingsCallback {
    private val fragmentManager: FragmentManager = supportFragmentManager
    //需要传递参数到其他界面
    val data: ArrayList<DoingsListBean> = ArrayList()
    private val tabAdapter: DoingsTabAdapter = DoingsTabAdapter(this, data)
    //fragment map
    private val fragmentMap: HashMap<String, BaseDoingsFragment> = HashMap()
    private var currentDoingsId: String = ""
    private val doingsIdSet: HashSet<String> = hashSetOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doings)
        loadCheckedIds()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.rv_doings).apply {
            layoutManager = LinearLayoutManager(this@DoingsActivity, RecyclerView.HORIZONTAL, false)
            adapter = tabAdapter
        }
        tabAdapter.setOnItemChildClickListener { adapter, view, position ->
            openDoings(data[position])
            tabAdapter.selectedPosition = position
            adapter.notifyDataSetChanged()
        }
    }

    override fun finish() {
        var intent = Intent()
        // launch starts this screen with request code 102, and the caller receives the list here
        // under doings_list, including updated checked and unReadInfo values.
        intent.putParcelableArrayListExtra("doings_list", data)
        setResult(102, intent)
        super.finish()
    }

    private fun loadCheckedIds() {
        // The request is sent before the stored ids are read. Any parse exception in either try
        // block is only printed, and the stored ids then go unused.
        showLoading2()
        DoingsService.getDoingsList(this)
        var checkedIdsStr = PreferenceHelper.getString(this, getCheckedDoingsKey(), "")
        try {
            var endJson = JSON.parseObject(checkedIdsStr)
            var today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR).toString()
            var idsStr = endJson.getString("ids")
            var day = endJson.getString("day")
            // Stored ids count only on the same day of the year: ids saved on day 45 are restored
            // when today is 45 and ignored on day 46.
            if (day != null && idsStr != null && day == today) {
                try {
                    // onDestroy writes ids as a JSON array string nested inside the outer object,
                    // so it needs this second parse.
                    var ids = JSON.parseArray(idsStr, String::class.java)
                    doingsIdSet.addAll(ids)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface DoingsDestroyCallBack {
        fun onDoingsDestroyed(doingsList: List<DoingsListBean>)
    }


    private fun showDoings(doingsList: List<DoingsListBean>) {
        data.addAll(doingsList)
        tabAdapter?.notifyDataSetChanged()
        // onSuccess returns early on an empty list, so index 0 exists here.
        openDoings(doingsList[0])
    }

    private fun openDoings(bean: DoingsListBean) {
        doingsIdSet.add(bean.activityId)
        bean.checked = 1//选中状态
        // A cached fragment means this entry was already opened in this activity, so it is only
        // shown and the previous fragment is hidden.
        var bf = fragmentMap[bean.activityId]?.let { it }
        var prev = fragmentManager.findFragmentByTag(currentDoingsId)?.let { it }
        currentDoingsId = bean.activityId

        fragmentManager.beginTransaction().let { ft ->
            bf?.let {
                prev?.let {
                    ft.hide(prev)
                }
                ft.show(it).commitAllowingStateLoss()
            } ?: run {
                // activityType selects the fragment class, and unknown types fall back to
                // NormalDoingsFragment.
                bf = when (bean.activityType) {
                    "1" -> NormalDoingsFragment()
                    "2" -> PicDoingsFragment()
                    "3" -> RechargeDoingsFragment()
                    else -> NormalDoingsFragment()
                }
                fragmentMap[bean.activityId] = bf!!
                var bundle = Bundle()
                // The new fragment receives its entry id and type as arguments and is tagged with
                // that id, so a later findFragmentByTag can locate it as prev.
                bundle.putString("doings_id", bean.activityId)
                bundle.putString("doings_type", bean.activityType)
                bf!!.setArguments(bundle)
                ft.add(R.id.fl_doings, bf!!, currentDoingsId)
                prev?.let {
                    ft.hide(prev)
                }
                ft.show(bf!!).commitAllowingStateLoss()
            }
        }
    }

    /**
     * A fragment calls this once its entry is read; it zeroes unReadInfo on every entry with that
     * id and redraws the tabs.
     */
    override fun onRedDotUpdated(doingsId: String) {
        //未读消息更新
        for (bean in data) {
            if (bean.activityId == doingsId) {
                bean.unReadInfo = 0
            }
        }
        tabAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        var today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        var map = hashMapOf<String, String>()
        map["day"] = today.toString()
        // The id set becomes a JSON array string stored as the ids value beside day, which is the
        // shape loadCheckedIds parses back.
        var ids = JSON.toJSONString(doingsIdSet)
        map["ids"] = ids
        PreferenceHelper.putString(this, getCheckedDoingsKey(), JSON.toJSONString(map))
        destroyCallBack?.let {
            it.onDoingsDestroyed(data)
        }

        // Cancels pending requests under the DoingsService tag so that no reply arrives for the
        // closing screen.
        HttpManager.getInstance().cancelTag("DoingsService")
        super.onDestroy()
    }

    override fun <T> onSuccess(o: T, requestCode: String) {
        // Replies that arrive after finishing are dropped, so no adapter update or fragment
        // transaction runs on a closing activity.
        if (isFinishing) return
        hideLoading()
        var doingsList = o as List<DoingsListBean>
        doingsList?.let {
            if (it.isEmpty()) return
            for (bean in it) {
                for (id in doingsIdSet) {
                    if (bean.activityId == id) {
                        bean.checked = 1
                    }
                }
            }
            showDoings(it)
        }
    }

    override fun onErrorCode(code: Int, requestCode: String) {
        if (isFinishing) return
        hideLoading()
        Toast.makeText(this, getString(R.string.AbnormalTips_ServerError), Toast.LENGTH_LONG).show()
    }

    override fun onException(requestCode: String) {
        if (isFinishing) return
        hideLoading()
        Toast.makeText(this, getString(R.string.AbnormalTips_ServerError), Toast.LENGTH_LONG).show()
    }

    companion object {
        var destroyCallBack: DoingsDestroyCallBack? = null
        /**
         * The key is built per user id, for example checked_doings_id_42, so viewed ids are stored
         * separately for each account.
         */
        fun getCheckedDoingsKey(): String {
            return "checked_doings_id_" + Ready.getInstance()?.user?.userId
        }

        fun launch(activity: Activity) {
            val intent = Intent(activity, DoingsActivity::class.java)
            activity.startActivityForResult(intent, 102)
        }
    }
}
