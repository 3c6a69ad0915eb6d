/*
 * Runs a matchmaking screen for one game and hands the player on to the game once an opponent is
 * found. The companion's into() and random() look the game up in CacheGame and then open a
 * single-player page, show a not-enough-gold dialog, or start this activity with a "gameId" extra.
 * onCreate reads the extras, builds StateMatch (and StateGaming only when the app index is 1),
 * registers for two Rong message types and sends the match request. When a match message arrives,
 * the first user whose id differs from the current user becomes the opponent, a game invite is
 * inserted locally, and the game opens in GameActivity or in StateGaming. The static
 * dataPointEnabled flag is shared by all instances and decides whether a random-game-start data
 * point is reported.
 */
package com.evmevex.ready.game.match

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.CommonDialog
import com.evmevex.ready.base.RongMessagedispatcher
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.cache.CacheUser
import com.evmevex.ready.base.dbUtils.FriendsDataBaseUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestGameMatch
import com.evmevex.ready.base.requets.RequestGameMatchQuit
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.TempConversationUtil
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.chat.service.LocalMessageFactory
import com.evmevex.ready.game.GameActivity
import com.evmevex.ready.game.single.GameSingleActivity
import com.evmevex.ready.rongcloud.messages.receive.game.MatchedUser
import com.evmevex.ready.rongcloud.messages.receive.game.MessageGameMacthed
import com.evmevex.ready.rongcloud.messages.receive.game.MessageGameMacthedRobot
import com.evmevex.ready.wallet.ui.DailyTaskActivity

import com.base.libhttp.model.ResultResponse

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * Receives Rong messages through the dispatcher interface; the listener is registered in onCreate
 * and removed in onDestroy.
 */
class GameMatchActivity : BaseActivity(), RongMessagedispatcher.OnRecevieRongMessage {
    private var stateMatch: StateMatch? = null
    /**
     * Stays null unless Ready's index was 1 during onCreate, so every stateGaming?. call does
     * nothing on other index values.
     */
    private var stateGaming: StateGaming? = null


    /**
     * Read from the "gameId" extra; 0 means the extra was missing, and onCreate closes the page.
     */
    var gameId: Int = 0
        private set

    private var gameName: String? = null
    /**
     * Filled from the "game_ids" integer list extra; null when that extra is absent.
     */
    private var gameIds: ArrayList<Int>? = null

    /**
     * Messages without content are dropped, and the success sound plays before objectName is
     * checked, so it sounds for every message with content that reaches here.
     */
    override fun onReceiveMessage(msg: Message) {
        msg.content ?: return

        Ready.getInstance()?.soundPool?.playSuccessSound()

        // Object names other than the two listed fall through with no action.
        when (msg.objectName) {
            "READY:GroupMatchSuccess" -> {
                handleMatchSuccess(msg)
            }
            "READY:GroupMatchRobot" -> {
                handleRobotMatch(msg)

            }
        }
    }

    /**
     * Reports the robot game-end point, then takes the first user whose userId differs from the
     * current user's. Example: users [me, A, B] gives A. If the list is null or every user has the
     * current id, nothing more happens.
     */
    private fun handleRobotMatch(message: Message) {
        // The unchecked cast throws if a "READY:GroupMatchRobot" message carries any other content
        // type.
        val robotMacth = message.content as MessageGameMacthedRobot
        val groupId = robotMacth.groupId

        DataPointNew.reportMatchRobotGameEnd(gameId, groupId)

        val users = robotMacth.users
        if (users != null) {
            var opponent: MatchedUser? = null
            for (user in users) {
                if (user.userId != Ready.getInstance()?.user?.userId) {
                    opponent = user
                    break
                }
            }
            if (opponent != null) {
                toGameActivity(opponent, groupId, true)
            }
        }
    }

    /**
     * Same steps as the robot path, but reports the user game-end point and passes userRobot =
     * false.
     */
    private fun handleMatchSuccess(message: Message) {
        val matched = message.content as MessageGameMacthed
        val groupId = matched.groupId

        DataPointNew.reportMatchUserGameEnd(gameId, groupId)

        val users = matched.users
        if (users != null) {
            var opponent: MatchedUser? = null
            for (user in users) {
                if (user.userId != Ready.getInstance()?.user?.userId) {
                    opponent = user
                    break
                }
            }
            if (opponent != null) {
                toGameActivity(opponent, groupId, false)
            }
        }
    }

    /**
     * Steps run in this order: cache the opponent, insert the invite message, optionally report,
     * add a temp conversation, show the matched user, then navigate.
     */
    private fun toGameActivity(user: MatchedUser, groupId: String, userRobot: Boolean) {
        CacheUser.saveUser(user)

        val game = CacheGame.findGame(gameId)
        // game!! throws if gameId is no longer in CacheGame; into() and random() only open this
        // page after findGame returned a game.
        val message = LocalMessageFactory.newGameInviteMessage(game!!, groupId)
        // The insert is asynchronous and its callback only logs, so the navigation below does not
        // wait for it.
        Ready.getInstance()?.rongCloudService?.insertOutgoing(user.userId, message, object : RongIMClient.ResultCallback<Message>() {
            override fun onSuccess(result: Message?) {
                logInsertResult(result)
            }

            private fun logInsertResult(result: Message?) {
                com.evmevex.ready.base.utils.Logger.log("GameMatchPage insertLocalMessage2Conversation  " + message.messageObjectName + " onSuccess")

            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                Logger.log("GameMatchPage insertLocalMessage2Conversation  " + message.messageObjectName + " " + errorCode)
            }
        })

        // This flag lives in the companion object; `random()` sets it and `into()` clears it.
        if (dataPointEnabled) {
            // The flag is static, so it holds whatever the last into() or random() call left, not
            // necessarily the call that opened this instance.
            DataPointNew.reportRandomGameStart(gameId, groupId)
        }

        addTempConversation(user.userId)
        stateMatch?.showMatchedUser(user)


        // Index 0 opens GameActivity and closes this page. Any other value, including null when
        // Ready is absent, goes to StateGaming, which does nothing unless the index was 1 at
        // onCreate.
        if (Ready.getInstance()?.index == 0) {
            // Robot matches start the game through the Activity overload, real matches through the Context one
            if (userRobot) {
                GameActivity.start(this@GameMatchActivity as Activity, gameId, groupId, user)
            } else {
                GameActivity.start(this@GameMatchActivity as Context, gameId, groupId, user)
            }


            // Finishing after the start removes the match page from the back stack, so leaving the
            // game does not return here.
            finish()
        } else {
            stateGaming?.startMatch2(groupId, user, userRobot)
        }
    }

    /**
     * Only strangers get a temp conversation: a null or empty id, or an id already in the friends
     * database, returns early.
     */
    private fun addTempConversation(userId: String?) {
        if (TextUtils.isEmpty(userId)) {
            return
        }

        if (FriendsDataBaseUtil.hasFriend(userId)) {
            return
        }

        TempConversationUtil.insertTempConversation(userId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        this.hideSystemUi()
        super.onCreate(savedInstanceState)
        LogUtils.logInfo(simpleClassName + " onCreate begin")


        setContentView(R.layout.activity_game_match)

        this.hideSystemUi()

        // Missing extras leave gameId at 0 and gameName and gameIds null.
        gameId = intent.getIntExtra("gameId", 0)
        gameName = intent.getStringExtra("gameName")
        gameIds = intent.getIntegerArrayListExtra("game_ids")


        // Returning here skips creating the states and registering the listeners, so onDestroy's
        // ?. calls find null states.
        if (gameId == 0) {
            finish()
            return
        }

        this.stateMatch = StateMatch(this)
        LogUtils.logInfo(simpleClassName + " onCreate create gamematch")



        stateMatch?.enter()



        LogUtils.logInfo(simpleClassName + " onCreate init gamematch")

        // The index is read once, so StateGaming and the gaming view exist only if it was 1 at
        // this point.
        var i = Ready.getInstance()?.index
        if (1 == i) {
            stateGaming = StateGaming(this)
            findViewById<View>(R.id.view_game_match_gaming)?.visibility = View.VISIBLE
        }
        LogUtils.logInfo(simpleClassName + " onCreate create gaming")



        // Both listeners are registered before the match request below is sent, so match messages
        // that follow the request already have a receiver.
        Ready.getInstance()?.rongMessageDispatcher?.registerListener("READY:GroupMatchSuccess", this)
        Ready.getInstance()?.rongMessageDispatcher?.registerListener("READY:GroupMatchRobot", this)
        // random() sets show_match after its own onCanPlay check, so that path skips startMatch's
        // gold check; into() leaves it unset.
        if (intent.getBooleanExtra("show_match", false)) {
            showMatchUi()
        } else {
            startMatch()
        }

        LogUtils.logInfo(simpleClassName + " onCreate end")

    }


    /**
     * Can run with stateGaming null, in which case only the match view is shown before the request
     * is sent.
     */
    fun showMatchUi() {
        stateGaming?.setGameId(gameId)
        stateMatch?.setVisible(true)

        // A successful response starts the keep-alive without a group.
        // Error codes and exceptions show a toast, hide the match UI and close the page.
        RequestGameMatch(gameId, object : HttpHandleCodeCallBack<String>() {
            override fun onErrorCode(code: Int) {
                onShowMatchFailed(" match failed, code = $code ")
            }

            override fun success(data: String?) {
                onShowMatchSuccess(data)

            }

            override fun onException(response: ResultResponse?) {
                onShowMatchFailed(" match failed ")
            }

            // Hides the match view, then closes the page; cancelMatch sends no quit request.
            private fun onShowMatchFailed(text: String) {
                ToastUtil.show(text)
                cancelMatch()
                finish()
            }

            private fun onShowMatchSuccess(data: String?) {
                Ready.getInstance()?.keepAlive?.startKeepAliveWithoutGroup()

            }
        })
    }

    /**
     * When the game is not cached, the gold check is skipped and matching goes ahead. When it
     * cannot be played, the dialog is shown and the method returns without sending a match
     * request.
     */
    fun startMatch() {
        val game = CacheGame.findGame(gameId)
        if (null != game && !game.onCanPlay()) {
            val builder = CommonDialog.Builder(this@GameMatchActivity)
            builder.setMessageRes(R.string.RandowMatchPage_GoldNotEnough)
            builder.setPositiveButton(R.string.RandowMatchPage_Task,  DialogInterface.OnClickListener { dialog, which -> startActivity(Intent(this@GameMatchActivity, DailyTaskActivity::class.java)) })
            builder.setNegativeButton(R.string.RandowMatchPage_Quit,  DialogInterface.OnClickListener { dialog, which -> return@OnClickListener })
            val dialog = builder.create(false)
            dialog?.show()
            return
        }

        showMatchUi()
    }

    /**
     * Only hides the match view.
     */
    fun cancelMatch() {
        stateMatch?.setVisible(false)
    }

    override fun onResume() {
        super.onResume()
        LogUtils.logInfo(simpleClassName + " onResume begin")


        // The web view resumes here but pauses in onStop rather than onPause, so it keeps running
        // while the page is only partly covered.
        stateGaming?.getWebViewManager()?.resume()
        LogUtils.logInfo(simpleClassName + " onResume end")

    }

    override fun onPause() {
        super.onPause()
        LogUtils.logInfo(simpleClassName + " onPause ")

    }

    override fun onStop() {
        super.onStop()
        LogUtils.logInfo(simpleClassName + " onStop begin")

        stateGaming?.getWebViewManager()?.pause()
        LogUtils.logInfo(simpleClassName + " onStop end")

    }

    /**
     * The isFinishing guard makes repeated calls harmless, for example a failed-match callback
     * arriving after toGameActivity has already finished the page.
     */
    override fun finish() {
        if (isFinishing) {
            return
        }

        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.logInfo(simpleClassName + " onDestroy begin")

        // Unregisters both object names that onCreate registered.
        Ready.getInstance()?.rongMessageDispatcher?.unregisterListener("READY:GroupMatchSuccess", this)
        Ready.getInstance()?.rongMessageDispatcher?.unregisterListener("READY:GroupMatchRobot", this)

        stateMatch?.exit()
        // Game state is reset before its web view is destroyed.
        stateGaming?.reset()
        stateGaming?.getWebViewManager()?.destroy()

        LogUtils.logInfo(simpleClassName + " onDestroy end")
    }


    /**
     * Volume keys adjust the music stream with the system volume UI shown. Returning true stops
     * the default handling, while every other key falls through to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Logger.log("keycode = $keyCode, event = $event")
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                volumeUp()
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                volumeDown();

                return true;
            }
            else -> {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private fun volumeUp() {
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                .adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI
                )
    }

    private fun volumeDown() {
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                .adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI
                )
    }

    /**
     * When a gaming state exists and its game is finished, back is turned into the "open_uiClose"
     * JS call and the page stays open. Otherwise a quit request is sent and the default back runs.
     */
    override fun onBackPressed() {
        if (stateGaming != null && stateGaming?.isGameFinished()!!) {
            stateGaming?.getWebViewManager()?.callJsFunction("open_uiClose")
            return
        }
        // Leaving while matching takes the user out of the queue, as the cancel button does.
        RequestGameMatchQuit(gameId)
        super.onBackPressed()
    }

    companion object {
        /**
         * Static and shared by all instances; toGameActivity reads it.
         */
        private var dataPointEnabled = false

        fun setDataPointEnabled(enabled: Boolean) {
            dataPointEnabled = enabled

        }


        /**
         * Opens the match page, or the single-player page for single games.
         */
        fun into(activity: Activity?, gameId: Int?, gameName: String) {
            // Cleared before the lookup, so the flag is false even when nothing is launched.
            setDataPointEnabled(false)
            // An unknown id does nothing here, with no toast, unlike random().
            val game = CacheGame.findGame(gameId)
            if (null != game) {
                // Single games are checked first, so their gold is never checked on this path.
                if (game.isSingleGame) {
                    GameSingleActivity.start(activity, gameId)
                } else if (!game.onCanPlay()) {
                    if (null != activity) {
                        val builder = CommonDialog.Builder(activity)
                        builder.setMessageRes(R.string.RandowMatchPage_GoldNotEnough)
                        builder.setPositiveButton(R.string.RandowMatchPage_Task, DialogInterface.OnClickListener { dialog, which -> activity.startActivity(Intent(activity, DailyTaskActivity::class.java)) })
                        builder.setNegativeButton(R.string.RandowMatchPage_Quit,DialogInterface.OnClickListener { dialog, which -> return@OnClickListener })
                        val dialog = builder.create(false)
                        dialog?.show()
                    }
                } else {
                    // No "show_match" extra is set, so onCreate goes through startMatch, which
                    // checks gold again.
                    val intent = Intent(activity, GameMatchActivity::class.java)
                    intent.putExtra("gameId", gameId)
                    intent.putExtra("gameName", gameName)
                    activity?.startActivity(intent)
                    // Passing 0 for both animations opens the page without a transition animation.
                    activity?.overridePendingTransition(0, 0)
                }
            }
        }

        /**
         * Opens the match page and starts matching right away.
         */
        fun random(activity: Activity?, gameId: Int, gameName: String) {
            // Set before the lookup, so the flag stays true even if the game is missing or cannot
            // be played.
            setDataPointEnabled(true)

            val game = CacheGame.findGame(gameId)
            if (null != game) {
                if (game.onCanPlay()) {
                    val intent = Intent(activity, GameMatchActivity::class.java)
                    intent.putExtra("gameId", gameId)
                    intent.putExtra("gameName", gameName)
                    // Makes onCreate call showMatchUi directly, skipping startMatch.
                    intent.putExtra("show_match", true)
                    activity?.startActivity(intent)
                    activity?.overridePendingTransition(0, 0)
                } else {
                    if (null != activity) {
                        val builder = CommonDialog.Builder(activity)
                        builder.setMessageRes(R.string.RandowMatchPage_GoldNotEnough)
                        builder.setPositiveButton(R.string.RandowMatchPage_Task, DialogInterface.OnClickListener { dialog, which -> activity.startActivity(Intent(activity, DailyTaskActivity::class.java)) })
                        builder.setNegativeButton(R.string.RandowMatchPage_Quit,DialogInterface.OnClickListener { dialog, which -> return@OnClickListener })
                        val dialog = builder.create(false)
                        dialog?.show()
                    }
                }
            } else {

                // Shown when the id is not in CacheGame; no page or dialog opens.
                ToastUtil.show(" game is null，id = $gameId ")

            }

        }
    }
}
