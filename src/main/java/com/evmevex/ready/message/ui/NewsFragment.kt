/*
 * Shows the user's conversations in a RecyclerView, with an empty-state view and a banner that
 * appears while the network is disconnected. Data comes from a ModelConversationList shared across
 * the host activity: observation starts in onCreate, and onResume asks the model to reload. Each
 * emission is copied into a local buffer and drawn by a posted task, throttled so redraws run at
 * least refreshDelay ms apart and bursts collapse into one delayed redraw. A local broadcast
 * receiver, registered in onCreate and removed in onDestroy, toggles the banner as the connection
 * changes.
 */
package com.evmevex.ready.message.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.ViewPagerBaseFragment
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.home.viewmodel.ModelConversationList
import com.evmevex.ready.message.adapter.NewAdapter

import io.rong.imlib.model.Conversation

class NewsFragment : ViewPagerBaseFragment() {
    var recyclerView: RecyclerView? = null
    private var emptyView: View? = null
    private var viewModel: ModelConversationList? = null
    private var adapter: NewAdapter? = null
    var networkDisconnectedView:View? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Marks this page as visible once the host activity exists.
        this.userVisibleHint = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_news, container, false)
        this.recyclerView = view.findViewById(R.id.recycler_frag_news)
        this.emptyView = view.findViewById(R.id.item_empty)
        networkDisconnectedView = view.findViewById(R.id.ll_network_disconnected)
        this.recyclerView?.layoutManager = LinearLayoutManager(activity)
        this.adapter = NewAdapter()
        this.recyclerView?.adapter = this.adapter
        return view
    }

    /**
     * Only the connected and disconnected actions change the banner, and any other intent is
     * ignored; before onCreateView the banner is null and the safe call does nothing.
     */
    private val broadcastReceiver = object: BroadcastReceiver(){
        override fun onReceive(context: Context?, data: Intent?) {
            if ("action_network_connected" == data?.action) {
                networkDisconnectedView?.visibility = View.GONE
            }else if("action_network_disconnected" == data?.action){
                networkDisconnectedView?.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeConversations()
        val filter = IntentFilter("action_network_disconnected")
        filter.addAction("action_network_connected")
        // The receiver is tied to the fragment's create/destroy lifetime, not its view, so it can
        // fire while no view exists.
        LocalBroadcastManager.getInstance(Ready.instance!!).registerReceiver(broadcastReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(Ready.instance!!).unregisterReceiver(broadcastReceiver)
    }

    /**
     * A buffer refilled on every emission; refreshTask reads it when it runs, so a delayed redraw
     * shows the newest list, not the one that scheduled it.
     */
    val conversations = ArrayList<Conversation>()
    var lastRefreshTime:Long = 0
    private val refreshTask = Runnable{
        // The time is stamped when the redraw actually runs, and the throttle measures the next
        // emission against it.
        lastRefreshTime = System.currentTimeMillis()
        Logger.log( "lasttime = $lastRefreshTime")
        showConversations(conversations)
    }

    val refreshDelay = 500L
    private fun observeConversations() {
        // The model is scoped to the activity, so other fragments in the same activity get this
        // same instance and its data.
        viewModel = ViewModelProviders.of(activity!!).get(ModelConversationList::class.java)
        viewModel?.getConversationsLiveData()?.observe(this, Observer { newConversations ->
            if (newConversations == null) return@Observer
            conversations.clear()
            conversations.addAll(newConversations)
            // 距上次刷新不足 refreshDelay 时合并为一次延迟刷新
            if (lastRefreshTime == 0L){
                // The first emission ever has no earlier refresh to measure against, so it is
                // drawn right away.
                recyclerView?.post(refreshTask)
            }else{
                val now = System.currentTimeMillis()
                // Example with refreshDelay 500: last redraw at 1000 ms and an emission at 1600 ms
                // gives 600 >= 500, so it posts at once; an emission at 1300 ms gives 300, so it
                // waits 200 ms and runs at 1500.
                if((now - lastRefreshTime >= refreshDelay)){
                    recyclerView?.post(refreshTask)
                     Logger.log(" time = ${now - lastRefreshTime} 直接刷新")
                }else{
                    // Dropping the pending task first means several emissions inside one window
                    // yield a single redraw.
                    recyclerView?.removeCallbacks(refreshTask)
                    val delay = refreshDelay -  (now - lastRefreshTime)
                     Logger.log("time = ${now - lastRefreshTime} 延迟刷新 delay = $delay")
                    recyclerView?.postDelayed(refreshTask, delay)
                }
            }
        })
    }


    override fun onResume() {
        super.onResume()
        // Sets the banner from the current network state, since it may have changed while the page
        // was away.
        if (!RequestFactory.isNetworkAvailable()){
            networkDisconnectedView?.visibility = View.VISIBLE
        }else{
            networkDisconnectedView?.visibility = View.GONE
        }
        // The reloaded list does not come back here; it arrives through the LiveData observer.
        viewModel?.loadConversations()

    }
    private fun showConversations(conversationList: List<Conversation>?){
        // A null list changes nothing, while an empty list shows the empty view and is still
        // passed on so the adapter drops old rows.
        if (conversationList == null) return
        if (conversationList.isEmpty()) {
            emptyView?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.GONE
        }
        adapter?.setConversations(conversationList)
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Lazily builds an id-to-view map and fills it from the current fragment view on a miss; it
     * returns null without caching when the view or id is not there yet.
     */
    override fun getCachedView(layoutId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(layoutId)
        if (view == null) {
            view = this.view?.findViewById(layoutId) ?: return null
            viewCache!![layoutId] = view
        }

        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is emptied with the view so a recreated view never gets stale references.
        clearViewCache()
    }
}
