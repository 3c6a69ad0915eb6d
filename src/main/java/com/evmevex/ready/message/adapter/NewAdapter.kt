/*
 * Shows Rong IM conversations in a RecyclerView, inflating each row from item_fragment_news and
 * binding it with FragNewsHolderMessage. The adapter keeps its own copy of the list:
 * setConversations replaces that copy and redraws every row. Holders receive this adapter as their
 * OnRefreshItem, so one can ask for its single row to be redrawn through onItemRefresh.
 */
package com.evmevex.ready.message.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseViewHolder
import com.evmevex.ready.message.holder.FragNewsHolderMessage

import io.rong.imlib.model.Conversation

class NewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), BaseViewHolder.OnRefreshItem {
    private val conversations: ArrayList<Conversation> = arrayListOf()

    /**
     * The cast holds because createItemHolder returns a BaseViewHolder<Conversation> for every
     * row. The view type is ignored, so all rows share one layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) = bindViewHolder(holder as BaseViewHolder<Conversation>, i)
    override fun onCreateViewHolder(group: ViewGroup, i: Int) = createItemHolder(group, i)
    override fun onItemRefresh(i: Int) {
        notifyItemChanged(i)
    }

    fun setConversations(list: List<Conversation>) {
        conversations.clear()
        conversations.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = conversations.size

    fun bindViewHolder(holder: BaseViewHolder<Conversation>, i: Int) {
        val o = conversations[i]
        holder.bindData(i, o, false)
    }

    fun createItemHolder(parent: ViewGroup, i: Int): BaseViewHolder<Conversation> {
        // The view is inflated with the application context and not attached, since the
        // RecyclerView attaches it itself.
        val view: View = LayoutInflater.from(Ready.getAppContext())
                .inflate(R.layout.item_fragment_news, parent, false)
        return FragNewsHolderMessage(view, this@NewAdapter)
    }

}
