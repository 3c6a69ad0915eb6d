/*
 * Shows a full-width dialog pinned to the top of the screen for one incoming game invitation, and
 * lets the user accept or ignore it. Callers go through show2, which builds the dialog and calls
 * bindMessage; bindMessage fills the views, wires both buttons, starts a 60-second auto-dismiss
 * timer and shows the dialog. Accepting sends an accept request and then either enters the game or
 * loads it through GameLoadDialog. Ignoring sends a reject request and updates the stored state
 * for the invite's group. Only one invite dialog is kept open at a time.
 */
package com.evmevex.ready.game

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.requets.RequestGameAccept
import com.evmevex.ready.base.requets.RequestGameReject
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.jsonbean.BaseUser
import com.evmevex.ready.jsonbean.MessageGameState
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageGameInvite

class GameInviteDialog(ctx: Context) :
        Dialog(ctx, R.style.DialogTop) {
    private var avatarView: ImageView? = null
    private var nameView: TextView? = null
    private var titleView: TextView? = null
    private var acceptButton: TextView? = null
    private var ignoreButton: TextView? = null

    init {
        val view = LayoutInflater.from(Ready.application)
                .inflate(R.layout.dialog_game_invite, null)
        setContentView(view)
        avatarView = view?.findViewById(R.id.img_dialog_game_invite_avatar)
        nameView = view?.findViewById(R.id.text_game_invite_name)
        titleView = view?.findViewById(R.id.text_game_invite_title)
        acceptButton = view?.findViewById(R.id.text_game_invite_accept)
        ignoreButton = view?.findViewById(R.id.text_game_invite_ignore)
        // These window attributes make the dialog span the full width at the top, with its height
        // set by the inflated layout.
        val window = window
        val lp = window.attributes
        lp.gravity = Gravity.TOP
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp

    }

    /**
     * Posted as the 60-second timeout, so it can fire after the dialog has already gone; any
     * exception from dismiss is swallowed.
     */
    private val dismissRunnable = Runnable {
        try {
            dismiss()
        } catch (e: Exception) {

        }
    }

    fun bindMessage(message: MessageGameInvite) {
        // Clears a timer left over from an earlier bind of this dialog, so each bind gets a full
        // 60 seconds.
        acceptButton?.removeCallbacks(dismissRunnable)
        val url = RequestUrlUtil.getImageUrl(message.avatar)
        // Throws if the layout has no avatar view; the other views are only written through safe
        // calls.
        ImageUtil.displayCircleFallback(url, avatarView!!)
        nameView?.text = message.name
        // The localized template receives the game name as its single format argument.
        titleView?.text = String.format(context.getString(R.string.AllPage_Invitation), message.gameName)
        acceptButton?.text = context.getString(R.string.AllPage_Agree)
        ignoreButton?.text = context.getString(R.string.AllPage_Ignore)
        acceptButton?.setOnClickListener {
            dismiss()
            // The timer is cancelled as well as the dialog dismissed, so dismissRunnable does not
            // run later on a closed dialog.
            acceptButton?.removeCallbacks(dismissRunnable)
            val user = BaseUser()
            user.headPic = message.avatar
            user.nickName = message.name
            user.userId = message.fromUserId
            //开始游戏
            val activity = Ready.getInstance()?.activityStack?.currentActivity?.get()
            // Built before the branch, so the accept request goes out even when the game is
            // neither installed nor cached.
            RequestGameAccept(message.fromUserId, message.groupId)
            // An installed game enters directly. Otherwise only a cached game is loaded behind a
            // progress dialog. An uncached game stops after the accept request.
            if (LoadGameTask.isGameInstalled(message.gameId) && !LoadGameTask.isGameLoading(message.gameId)) {//检查游戏加载情况
                GameActivity.enterGame(activity, message.gameId, message.groupId, user)
            } else {
                val game = CacheGame.getGame(message.gameId)
                if (null != game) {
                    // The Runnable enters the game only after GameLoadDialog reports a successful
                    // load.
                    GameLoadDialog(activity!!).loadGame(game, Runnable {
                        GameActivity.enterGame(activity, message.gameId, message.groupId, user)
                    })
                }
            }
        }
        ignoreButton?.setOnClickListener {
            dismiss()
            acceptButton?.removeCallbacks(dismissRunnable)
            RequestGameReject(message.fromUserId, message.groupId)
            // If no state is stored for the group, the handler stops after the reject request;
            // otherwise the state field is set to 12.
            val state = MessageGameState.readState(message.groupId) ?: return@setOnClickListener
            state.state = 12
        }
        // Posted on the same view that the removeCallbacks calls use, so those calls cancel it; 60
        // * 1000 gives 60000 ms.
        acceptButton?.postDelayed(dismissRunnable, 60 * 1000L)
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
        show()
    }

    companion object {
        /**
         * Holds at most one dialog, because show2 removes the head before it adds a new one.
         */
        private val dialogQueue = ArrayList<Dialog>()
        /**
         * For example, a second invite dismisses the first dialog and replaces it in the list,
         * then binds and shows the new one.
         */
        fun show2(ctx: Context, message: MessageGameInvite) {
            if (dialogQueue.size > 0) {
                try {
                    val dialog = dialogQueue.removeAt(0)
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val dialog = GameInviteDialog(ctx)
            dialogQueue.add(dialog)
            dialog.bindMessage(message)
        }
    }
}
