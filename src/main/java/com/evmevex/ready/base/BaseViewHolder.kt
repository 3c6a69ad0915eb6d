package com.evmevex.ready.base

import android.support.v7.widget.RecyclerView
import android.view.View
import com.evmevex.ready.jsonbean.ChatBean

/**
 * A row of a list that binds one item; the chat rows use it.
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bindData(position: Int, t: T, showTime: Boolean)

    /** Asked to send a message again after it failed. */
    interface OnRetrySentFailed {
        fun onRetrySentFailed(bean: ChatBean)
    }

    /** Asked to bind a row again. */
    interface OnRefreshItem {
        fun onItemRefresh(position: Int)
    }
}
