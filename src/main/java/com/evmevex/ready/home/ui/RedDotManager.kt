package com.evmevex.ready.home.ui

import android.view.View
import android.widget.TextView
import com.evmevex.ready.base.dbUtils.ApplyFriendDBUtil

/**
 * The message badges: the primary one (messages tab) counts unread friend requests plus the extra
 * count (unread conversations), the secondary one (add-friends button) the friend requests alone.
 */
class RedDotManager {
    private var primaryBadge: TextView? = null
    private var secondaryBadge: TextView? = null
    private var extraCount = 0

    fun setPrimaryBadge(badge: TextView?) {
        primaryBadge = badge
    }

    fun setSecondaryBadge(badge: TextView?) {
        secondaryBadge = badge
    }

    fun setExtraCount(count: Int) {
        extraCount = count
        refreshBadge()
    }

    fun refreshBadge() {
        val applies = ApplyFriendDBUtil.getUnreadCount()
        show(primaryBadge, applies + extraCount)
        show(secondaryBadge, applies)
    }

    /** The friend requests have been seen. */
    fun clearBadge() {
        ApplyFriendDBUtil.markAllRead()
        refreshBadge()
    }

    private fun show(badge: TextView?, count: Int) {
        badge?.text = count.toString()
        badge?.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
