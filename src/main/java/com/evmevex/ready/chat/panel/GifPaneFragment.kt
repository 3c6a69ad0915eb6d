/*
 * Shows a horizontal list of Tenor GIFs in the chat panel and searches them as the user types.
 * Requests need an anonymous id, so loadGifs first fetches one when it is missing.
 * onAnonIdReceived then stores the id and requests 30 featured GIFs, and onTrendingLoaded keeps
 * the results as the default list. Text changes from ChatActivity either start a search whose
 * results replace the list, or, when the text is empty, bring back the default list.
 */
package com.evmevex.ready.chat.panel

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseFragment
import com.evmevex.ready.base.utils.PreferenceHelper
import com.evmevex.ready.chat.ChatActivity
import com.evmevex.ready.chat.adapter.GifListAdapter
import com.evmevex.ready.chat.service.TenorGifService
import com.evmevex.ready.jsonbean.ChatGifBean

import kotlinx.android.synthetic.main.chat_gif_panel.*

class GifPaneFragment : BaseFragment(), ChatActivity.OnEditTextChangedListener,
    TenorGifService.OnGifCallBack {
    override fun onEditTextChanged(editable: Editable?) {
        // The text must not be null. Text made only of spaces trims to an empty string and is
        // still searched.
        if (editable!!.isNotEmpty()) {
            val str = editable.toString()
            searchGifs(str.trim())
        } else if (editable.isEmpty()) {
            // Bumping the counter makes any search still in flight stale, so its late reply cannot
            // overwrite the default list shown next.
            searchSeq++
            refreshGifList()
        }
    }

    private fun refreshGifList() {
        gifAdapter?.setMedias(defaultGifs)
        gifAdapter?.notifyDataSetChanged()
    }

    private var anonymousId: String? = null
    private var searchSeq = 0
    private var gifAdapter: GifListAdapter? = null
    private var tenorService: TenorGifService? = null

    private var itemClickListener: GifListAdapter.OnItemGifClickListener? = null

    fun setItemClickListener(itemClickListener: GifListAdapter.OnItemGifClickListener?) {
        this.itemClickListener = itemClickListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as ChatActivity).setTextChangedListener(this)
        val manager = LinearLayoutManager(appContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_git_list.layoutManager = manager
        gifAdapter = GifListAdapter()
        gifAdapter?.setOnItemGifClickListener(itemClickListener!!)
        rv_git_list.adapter = gifAdapter
        tenorService = TenorGifService(appContext!!, this)
        loadGifs()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        return inflater.inflate(R.layout.chat_gif_panel, container, false)
    }

    override fun onRequestFailed() {
    }

    // Each time the panel is shown again, the id fetch or the featured request runs again.
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            loadGifs()
        }
    }

    private val defaultGifs = ArrayList<ChatGifBean.ResultsBean.MediaBean>()
    private val searchResultGifs = ArrayList<ChatGifBean.ResultsBean.MediaBean>()
    fun loadGifs() {
        if (TextUtils.isEmpty(anonymousId)) {
            tenorService?.fetchAnonId()
        } else {
            requestSearch()
        }
    }

    private fun requestSearch() {
        tenorService?.fetchFeaturedGifs(anonymousId!!, 30)
    }

    private fun searchGifs(key: String) {
        // Until the anonymous id arrives, searches are ignored.
        if (!TextUtils.isEmpty(anonymousId)) {
            // Only the reply to the latest search, made while the text is not cleared, is shown.
            val seq = ++searchSeq
            // Each search gets its own service, and all of its callbacks go to this fragment
            // except onGifsLoaded, which is gated by seq. Example: typing produces seq 1, then seq
            // 2. If reply 1 arrives after seq 2 was issued, 1 != 2 and reply 1 is dropped.
            TenorGifService(appContext!!, object : TenorGifService.OnGifCallBack by this {
                override fun onGifsLoaded(jsonBean: ChatGifBean?) {
                    if (seq == searchSeq) this@GifPaneFragment.onGifsLoaded(jsonBean)
                }
            }).searchGifs(key, anonymousId!!, 30)
        }
    }

    override fun onGifsLoaded(data: ChatGifBean?) {
        if (isViewDestroyed) return
        searchResultGifs.clear()
        // The data and its results must be non-null. Only the first media entry of each result is
        // kept, so every result needs at least one.
        for (i in data!!.results!!.indices) {
            searchResultGifs.add(data.results!![i].media[0])
        }
        gifAdapter?.setMedias(searchResultGifs)
        gifAdapter?.notifyDataSetChanged()

    }

    override fun onTrendingLoaded(data: ChatGifBean?) {
        if (isViewDestroyed) return
        defaultGifs.clear()
        for (i in data!!.results!!.indices) {
            defaultGifs.add(data.results!![i].media[0])
        }
        refreshGifList()

    }

    override fun onAnonIdReceived(anonId: String) {
        if (isViewDestroyed) return
        anonymousId = anonId
        Log.e("GifPaneFragment", "anonId == $anonId")
        // The id is also saved in preferences under anonymousId, and then the featured list is
        // requested with it.
        PreferenceHelper.putString(appContext, "anonymousId", anonId)
        requestSearch()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
