/*
 * A result dialog that reacts to incoming game messages and to its buttons. An invite from the
 * current chat partner shows the invite view, hides the secondary button and stores the group id
 * and the sender as a user. A game-change message from that partner disables both buttons, counts
 * down 3, 2, 1 on the primary button and dismisses after three seconds. Clicks either dismiss,
 * report to the OnOpreationCallBack, or open GameActivity with the stored group and user, so the
 * play button acts only after an invite has filled groupId.
 */
package com.evmevex.ready.game

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.RongMessagedispatcher
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.chat.ChatActivity
import com.evmevex.ready.jsonbean.BaseUser
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageGameInvite
import com.evmevex.ready.rongcloud.messages.send.MessageSwicthGame

import io.rong.imlib.model.Message

class GameResultDialog protected constructor(context: Context) : Dialog(context), View.OnClickListener,
    RongMessagedispatcher.OnRecevieRongMessage {

    private var user: BaseUser? = null
    private var groupId: String? = null
    private var primaryButton: Button? = null
    private var secondaryButton: Button? = null
    private var callBack: GameResultDialog.OnOpreationCallBack? = null
    private var gameType: Int = 0
    private var countdownView: View? = null
    private var inviteView: View? = null

    /**
     * GameInvite 游戏被邀请
     * GameChange 游戏切换
     */
    override fun onReceiveMessage(msg: Message) {
        // Any objectName other than these two is ignored.
        when (msg.objectName) {
            //被邀请后 开启新游戏
            "READY:GameInvite" -> if (ChatActivity.isCurrentUser(msg.targetId)) {

                // Reached only when the message's targetId is the current chat user.
                val message = msg.content as MessageGameInvite
                inviteView?.visibility = View.VISIBLE
                secondaryButton?.visibility = View.GONE
                groupId = message.groupId
                // A fresh BaseUser is built on each invite, so a later invite overwrites the
                // earlier sender and group.
                user = BaseUser()
                user?.userId = message.fromUserId
                user?.nickName = message.name
                user?.headPic = message.avatar
            }
            "READY:GameChange" -> {

                val switch_message = msg.content as MessageSwicthGame
                //对方改变游戏 按钮显示为3 2 1
                if (ChatActivity.isCurrentUser(switch_message.fromUserId)) {
                    // Stops listening for invites so no new invite can change groupId or user
                    // during the countdown.
                    val mReady = Ready.getInstance()
                    if (null != mReady) {
                        val mDispatcher = mReady.rongMessageDispatcher
                        mDispatcher?.unregisterListener("READY:GameInvite", this)
                    }


                    // Disabled buttons keep clicks from racing the automatic dismiss.
                    primaryButton?.isEnabled = false
                    secondaryButton?.isEnabled = false
                    countdownView?.visibility = View.VISIBLE
                    // Dismiss fires at 3000 ms, while the labels change at 0, 1000 and 2000 ms, so
                    // the text reads 3, 2, 1 before the dialog closes.
                    countdownView?.postDelayed({ dismiss() }, (3 * 1000).toLong())
                    primaryButton?.text = "3"
                    primaryButton?.postDelayed(
                        { primaryButton?.text = "2" },
                        (1 * 1000).toLong()
                    )
                    primaryButton?.postDelayed(
                        { primaryButton?.text = "1" },
                        (2 * 1000).toLong()
                    )
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view maps to null, which matches no branch, so nothing happens.
        when (if (v != null) v.id else null) {
            R.id.view_game_result_close -> dismiss()
            R.id.btn_game_result_switch_game -> {
                callBack?.onSwitchGame()
                dismiss()
            }

            R.id.btn_game_result_play_again -> {
                callBack?.onPlayAgain(gameType)
                dismiss()
            }
            R.id.btn_game_result_play -> {
                ToastUtil.show("在来一次游戏")
                // The toast always shows, but without an invite's groupId the dialog only
                // dismisses.
                if (!TextUtils.isEmpty(groupId)) {
                    GameActivity.enterGame(context, gameType, groupId!!, user)
                }
                dismiss()
            }
        }
    }

    /**
     * Implemented by the host, which onClick calls before dismissing.
     */
    interface OnOpreationCallBack {
        fun onPlayAgain(gameType: Int)

        fun onSwitchGame()
    }

    companion object
}
