/*
 * Renders one chat message that carries a game invite. It shows either the sender-side or the
 * receiver-side layout, then reveals buttons, an expired or refused label, or a result badge
 * according to the numeric state in gameMsgState. bindData resets every child view, looks the
 * views up inside the visible layout and dispatches on that state. States 0 and 10 start a
 * one-second Handler loop that counts down to gameInviteCountDown; on expiry it moves the state
 * from 0 to 1 or from 10 to 11 and asks the callback to refresh the item. currentBean, position
 * and countdownView are shared between bindData, the loop and the click handlers, so each rebind
 * retargets a running countdown.
 */
package com.evmevex.ready.chat.holder

import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseViewHolder
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.requets.RequestGameAccept
import com.evmevex.ready.base.requets.RequestGameReject
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.chat.ChatActivity
import com.evmevex.ready.game.GameActivity
import com.evmevex.ready.game.GameLoadDialog
import com.evmevex.ready.game.LoadGameTask
import com.evmevex.ready.jsonbean.ChatBean
import com.evmevex.ready.personal.ui.PersonalInfoActivity

/**
 * 游戏状态
 * 0  游戏有效 要显示邀请按钮
 * 5 游戏过期 不可用
 * 6 已拒绝
 * 10 显示接受/拒绝按钮
 * 11 已接受或已过期
 * 12 你拒绝过游戏了
 * 31 游戏胜利
 * 32 游戏失败
 * 33 游戏平局
 * 1 游戏无效
 */
class ChatMessagepGameHolder(itemView: View, callback: BaseViewHolder.OnRefreshItem) : BaseViewHolder<ChatBean>(itemView) {
    private var timeView: TextView? = null
    private var countdownView: TextView? = null
    private var myLayout: View? = null
    private var otherLayout: View? = null
    /**
     * Called with an item index after this holder changes a bean's state, so the owner can redraw
     * that item.
     */
    val refreshCallback : OnRefreshItem = callback
    /**
     * Stays -1 until the first bindData; updateCountdown skips the refresh while it is -1.
     */
    private var position: Int = -1

    init {
        timeView = itemView.findViewById(R.id.text_chat_item_time)
        myLayout = itemView.findViewById(R.id.cl_chat_game_my)
        otherLayout = itemView.findViewById(R.id.cl_chat_game_other)
    }

    /**
     * The bean most recently bound; the countdown loop reads its deadline and state, so rebinding
     * with another bean switches the running loop to that bean.
     */
    private var currentBean: ChatBean? = null
    /**
     * Message code for countdown ticks; handleMessage ignores any other code.
     */
    private val countdownWhat = 11
    /**
     * The no-argument Handler uses the Looper of the thread that constructs the holder, so ticks
     * run on that thread.
     */
    private val countdownHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == countdownWhat) {
                updateCountdown()
            }
        }
    }

    /**
     * Computes the time left as gameInviteCountDown minus now; for example, 12,500 ms left shows
     * "12s" and schedules the next tick one second later. The !! throws if the bean has no
     * deadline.
     */
    private fun updateCountdown() {
        currentBean?.also { bean ->
            val remainingTime = bean.gameInviteCountDown!! - System.currentTimeMillis()
            // The last second counts as expired: with 900 ms left this goes straight to the else
            // branch and never shows "0s".
            if (remainingTime > 1000) {
                if (countdownView?.visibility != View.VISIBLE) {
                    countdownView?.visibility = View.VISIBLE
                }
                // Integer division truncates, so 12,999 ms displays as 12s.
                val seconds = remainingTime / 1000
                countdownView?.text = "${seconds}s"
                // Reschedules itself; the loop ends only on expiry or when hideCountdown clears
                // the queue.
                countdownHandler.sendEmptyMessageDelayed(countdownWhat, 1000)
            } else {
                hideCountdown()
                // Only the two timed states change: 0 becomes 1 and 10 becomes 11, and bindData
                // renders both as the expired label.
                when (currentBean?.gameMsgState?.state) {
                    0 -> {
                        currentBean?.gameMsgState?.state = 1
                    }
                    10 -> {
                        currentBean?.gameMsgState?.state = 11
                    }
                    else -> {}
                }
                if (position != -1) {
                    refreshCallback.onItemRefresh(position)
                }
            }
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending tick, which is what stops the loop.
     */
    private fun hideCountdown() {
        countdownView?.visibility = View.GONE
        countdownHandler.removeCallbacksAndMessages(null)
    }

    override fun bindData(index: Int, bean: ChatBean, showTime: Boolean) {
        currentBean = bean
        position = index
        // Both layouts start hidden; exactly one is shown below, chosen by isSelf.
        myLayout?.visibility = View.GONE
        otherLayout?.visibility = View.GONE
        if (showTime) {
            timeView?.visibility = View.VISIBLE
            timeView?.text = DateUtil.formatRelativeDate(bean.msgTime)
        } else {
            timeView?.visibility = View.GONE
        }
        // These are resolved on each bind from whichever layout is visible. countdownView is
        // reassigned too, so the loop writes into the visible layout.
        var avatarView: ImageView?
        var nameView: TextView?
        var gameIcon: ImageView?
        var resultView: TextView?
        var resultPo: ImageView?
        var leftBtn: View?
        var rightBtn: View?
        var unableResultView: TextView?
        var buttonLayout: View?
        /**是我的**/
        if (bean.isSelf()) {
            myLayout?.visibility = View.VISIBLE
            avatarView = myLayout?.findViewById(R.id.img_chat_game_avater_my)
            nameView = myLayout?.findViewById(R.id.text_chat_game_name)
            gameIcon = myLayout?.findViewById(R.id.img_chat_game_icon)
            countdownView = myLayout?.findViewById(R.id.text_chat_game_timer)
            resultView = myLayout?.findViewById(R.id.text_chat_game_result)
            resultPo = myLayout?.findViewById(R.id.img_chat_game_avatar)
            leftBtn = myLayout?.findViewById(R.id.text_chat_game_available)
            rightBtn = myLayout?.findViewById(R.id.text_chat_game_again)
            unableResultView = myLayout?.findViewById(R.id.text_chat_game_unavailable)
            buttonLayout = myLayout?.findViewById(R.id.ll_chat_game_opretion)
        } else {/**是别人的**/
            otherLayout?.visibility = View.VISIBLE
            avatarView = otherLayout?.findViewById(R.id.img_chat_game_avater_other)
            nameView = otherLayout?.findViewById(R.id.text_chat_game_name)
            gameIcon = otherLayout?.findViewById(R.id.img_chat_game_icon)
            countdownView = otherLayout?.findViewById(R.id.text_chat_game_timer)
            resultView = otherLayout?.findViewById(R.id.text_chat_game_result)
            resultPo = otherLayout?.findViewById(R.id.img_chat_game_avatar)
            leftBtn = otherLayout?.findViewById(R.id.text_chat_game_available)
            rightBtn = otherLayout?.findViewById(R.id.text_chat_game_again)
            unableResultView = otherLayout?.findViewById(R.id.text_chat_game_unavailable)
            buttonLayout = otherLayout?.findViewById(R.id.ll_chat_game_opretion)
            // Only the other party's avatar is clickable; it opens the profile of fromUid.
            avatarView?.setOnClickListener {
                PersonalInfoActivity.start(itemView.context, bean.fromUid)
            }
        }
        // Resets every state-dependent view so a reused holder does not keep buttons or labels
        // from a previous state.
        resultView?.visibility = View.GONE
        resultPo?.visibility = View.GONE
        leftBtn?.visibility = View.GONE
        rightBtn?.visibility = View.GONE
        unableResultView?.visibility = View.GONE
        buttonLayout?.visibility = View.GONE
        // Stops any tick left from a previous bind before the state dispatch; states 0 and 10
        // restart it.
        hideCountdown()

        // The avatar shown here is always the message sender's.
        val uploadFileName = RequestUrlUtil.getResourceHeadPicUrl(bean.fromAvatar)
        avatarView?.let {
            ImageUtil.displayCircleWhiteStroke (uploadFileName,it )
        }
        nameView?.text=bean.gameName
        gameIcon?.let {
            val iv = RequestUrlUtil.getSystemResourceUrl(bean.gameIcon)
            ImageUtil.displayCenterCrop(iv, it)
        }
        // A state not listed below leaves only the avatar, name and icon visible.
        when (bean.gameMsgState?.state) {
            /**游戏邀请有效**/
            0 -> {
                leftBtn?.visibility = View.VISIBLE
                // sendEmptyMessage runs the first update at once instead of after a second.
                countdownHandler.sendEmptyMessage(countdownWhat)
            }
            /**游戏无效**/
            1 -> {
                unableResultView?.visibility = View.VISIBLE
                unableResultView?.text = avatarView?.context?.getString(R.string.ChatPage_ExpiredSimple)
            }
            /**游戏邀请过期**/
            5 -> {
                unableResultView?.visibility = View.VISIBLE
                unableResultView?.text = avatarView?.context?.getString(R.string.ChatPage_ExpiredSimple)
            }
            /**已拒绝**/
            6 -> {
                unableResultView?.visibility = View.VISIBLE
                unableResultView?.text = avatarView?.context?.getString(R.string.ChatPage_Refused)
            }
            /**显示接受/拒绝按钮**/
            10 -> {
                showInviteButtons(bean,buttonLayout,index)
            }
            /**已接受或已过期**/
            11 -> {
                unableResultView?.visibility = View.VISIBLE
                unableResultView?.text = avatarView?.context?.getString(R.string.ChatPage_ExpiredSimple)
            }
            /**你已拒绝**/
            12 -> {
                unableResultView?.visibility = View.VISIBLE
                unableResultView?.text = avatarView?.context?.getString(R.string.ChatPage_Refused)
            }
            /**游戏结果**/
            31, 32, 33 -> {
                showGameResult(bean, rightBtn, resultView, resultPo)
            }
        }
    }

    /**
     * Shows the replay button, the result text and a second avatar. The button passes this gameId
     * to the hosting ChatActivity; if the context cast fails, the exception is caught and nothing
     * happens.
     */
    private fun showGameResult(bean: ChatBean, goagnBtn: View?, resultView: TextView?, resultPo: ImageView?) {
        goagnBtn?.visibility = View.VISIBLE
        goagnBtn?.setOnClickListener {
            try {
                val context = goagnBtn?.context as ChatActivity
                context.sendGameById(bean.gameId)
            } catch (e: Exception) {
            }

        }
        resultView?.visibility = View.VISIBLE
        resultPo?.visibility = View.VISIBLE
        // The result avatar is the current user's head picture, not the sender's.
        val user = Ready.getInstance()?.user
        val uploadFileName = RequestUrlUtil.getResourceHeadPicUrl(user?.headPic)
        // These are the defaults for draw: the draw drawable is never overridden in state 33, and
        // only the colour turns gray there.
        var color = ContextCompat.getColor(Ready.application!!, R.color.yellow_fff100)
        var result: String? = null
        var num = R.drawable.icon_chat_game_result_draw
        when (bean.gameMsgState?.state) {
            /**自己胜利**/
            31 -> {
                color = ContextCompat.getColor(Ready.application!!, R.color.yellow_fff100)
                result = goagnBtn?.context?.getString(R.string.GameOverDialog_Victory)
                num = R.drawable.icon_chat_game_result_victory
            }
            /**自己失败**/
            32 -> {
                color = ContextCompat.getColor(Ready.application!!, R.color.gray_CBCBC6)
                result = goagnBtn?.context?.getString(R.string.GameOverDialog_Defeat)
                num = R.drawable.icon_chat_game_result_defeat
            }
            /**平局**/
            33 -> {
                color = ContextCompat.getColor(Ready.application!!, R.color.gray_CBCBC6)
                result = goagnBtn?.context?.getString(R.string.GameOverDialog_Draw)
            }
        }
        resultView?.text = result
        resultView?.setBackgroundResource(num)
        // The !! throws if the visible layout has no result avatar view.
        ImageUtil.displayCircleStroked(uploadFileName,resultPo!!,1,color)
    }

    /**
     * Shows accept and reject, and starts the countdown that turns state 10 into 11 when the
     * invite times out.
     */
    private fun showInviteButtons(bean: ChatBean, button: View?, index: Int) {
        button?.visibility = View.VISIBLE
        countdownHandler.sendEmptyMessage(countdownWhat)
        button?.findViewById<View>(R.id.view_chat_game_accept)?.setOnClickListener {
            // Stops the countdown first so a pending tick cannot refresh the item again, sends the
            // accept request, and marks the bean 11 so the redraw shows the closed label.
            hideCountdown()
            RequestGameAccept(bean.fromUid, bean.gameGroupId)
            bean.gameMsgState.state = 11
            refreshCallback.onItemRefresh(index)
            // The game opens only if CacheGame finds it; otherwise accepting just updates the
            // message.
            val game = CacheGame.findGame(bean.gameId)
            if (game != null) {
                val uid = ChatActivity.getUserProfile()
                val user = uid?.user
                // The activity is the one on top of the app's activity stack and may be null when
                // passed on.
                val activity = Ready.getInstance()?.activityStack?.currentActivity?.get()
                // When isGameLoading reports true the game is entered directly; otherwise
                // GameLoadDialog loads it and enters from its completion callback. In both paths
                // isRobotInivte picks the robot entry.
                if (LoadGameTask.isGameLoading(bean.gameId)) {
                    if (bean.isRobotInivte) {
                        GameActivity.enterRobotGame(activity, bean.gameId, bean.gameGroupId, user)
                    } else {
                        GameActivity.enterGame(activity, bean.gameId, bean.gameGroupId, user)
                    }
                } else {
                    GameLoadDialog(activity).loadGame(game) {
                        if (bean.isRobotInivte) {
                            GameActivity.enterRobotGame(activity, bean.gameId, bean.gameGroupId, user)
                        } else {
                            GameActivity.enterGame(activity, bean.gameId, bean.gameGroupId, user)
                        }
                    }
                }
            }
        }
        button?.findViewById<View>(R.id.view_chat_game_reject)?.setOnClickListener {
            // State 12 renders the "refused" label on the next bind; the countdown is stopped and
            // the reject request is sent after the refresh is requested.
            bean.gameMsgState.state = 12
            refreshCallback.onItemRefresh(index)
            hideCountdown()
            RequestGameReject(bean.fromUid, bean.gameGroupId)
        }
    }
}
