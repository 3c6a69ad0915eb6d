/*
 * Shows a full-screen end-of-game result dialog that steps through timed stages: the result
 * animation, then a top panel with the points and streak, then a back panel whose coin total
 * counts up to the new balance. The caller should create it through show3, which sets the callback
 * before showResult fills the fields and calls show(). show() leads to onStart, which loads the
 * SVGA animations and schedules the top panel. A tap or the back key moves on to the back panel,
 * and the buttons report to OnOpreationCallBack and then dismiss. While the dialog is open it
 * listens for game invite and game change messages, and it stops listening when dismissed.
 */
package com.evmevex.ready.game

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.alibaba.fastjson.JSON
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.RongMessagedispatcher
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.widget.ExchangeRateView
import com.evmevex.ready.chat.ChatActivity
import com.evmevex.ready.extension.loadSvga
import com.evmevex.ready.jsonbean.BaseUser
import com.evmevex.ready.jsonbean.GameResult
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageGameInvite
import com.evmevex.ready.rongcloud.messages.send.MessageSwicthGame
import com.opensource.svgaplayer.SVGACallback

import io.rong.imlib.model.Message

import kotlinx.android.synthetic.main.dialog_game_result_2.*

import java.text.NumberFormat
import java.util.Locale

/**
 * The dialog is full screen and cannot be cancelled until the reward stage calls
 * setCancelable(true); it handles its own keys, clicks and incoming messages.
 */
class GameResultDialog2 constructor(private val hostContext: Context?) : Dialog(hostContext, R.style.Dialog),DialogInterface.OnKeyListener, View.OnClickListener, RongMessagedispatcher.OnRecevieRongMessage {


    companion object {

        /**
         * The callback is set before showResult because showResult calls show(), and the buttons
         * read operationCallBack when they are clicked.
         */
        fun show3(index:Int, dataMine: GameResult ,context: ChatActivity ,operationCallBack: OnOpreationCallBack) {
            val dialog = GameResultDialog2(context)
            dialog.setOperationCallBack(operationCallBack)
            dialog.showResult(index,dataMine)
        }
    }

    /**
     * Together with changeCoin this gives the counter's start value, currentCoin - changeCoin.
     */
    private var currentCoin:Long = 0                //本次积分总量
    private var gameResult:GameResult?=null         //结果数据
    private var seatIndex = 0                       //座位号
    /**
     * This value picks the theme colours and the result animation, and it decides whether the coin
     * counter animates; draws (2) skip the counter.
     */
    private var outcome = 0                         //0失败，1胜利，2平局
    private var inviter:BaseUser?=null              //邀请人
    /**
     * Only an incoming invite sets this, and btn_play_agree enters a game only if it is non-empty.
     */
    private var groupId:String?=null                //游戏群id
    private var operationCallBack:OnOpreationCallBack?=null     //回调
    private var changeCoin:Long = 0                 //本次结算积分
    private var resultSvga = ""                     //胜负结算svga
    /**
     * Makes the back key call onClose once, even though onKey receives both the down and the up
     * event.
     */
    private var isFinish =false                     //是否结束
    /**
     * The US locale groups digits with commas, e.g. 12345 is shown as "12,345".
     */
    private val numberFormat = NumberFormat.getInstance(Locale.US)      //积分数字格式化


    /**
     * setContentView must run before initViews, because the synthetic view properties look up
     * views in the content layout.
     */
    init {
        window.decorView.setPadding(0, 0, 0, 0)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        registerMessageListeners()
        setCancelable(false)
        setOnKeyListener(this)
        setContentView(R.layout.dialog_game_result_2)
        initViews()
    }

    /**
     * 接收消息
     */
    override fun onReceiveMessage(message: Message) {
        // Messages whose targetId is not the current chat user id are ignored.
        if (message.targetId != ChatActivity.getUserId()) {
            return
        }
        when (message.objectName) {
            "READY:GameInvite" -> {
                //收到邀请，获取邀请信息，显示邀请加入
                if (ChatActivity.isCurrentUser(message.targetId)) {
                    // The cast assumes the content type matches the "READY:GameInvite" object
                    // name.
                    val content = message.content as MessageGameInvite
                    // The "play again" button is replaced by the "agree" button, which uses the
                    // groupId and inviter stored below.
                    btn_play_agree.visibility = View.VISIBLE
                    btn_play_again.visibility = View.GONE
                    groupId = content.groupId
                    inviter = BaseUser()
                    inviter?.userId = content.fromUserId
                    inviter?.nickName = content.name
                    inviter?.headPic = content.avatar
                }
            }
            "READY:GameChange" -> {
                //游戏转换通知
                val content = message.content as MessageSwicthGame
                val currentTargetId = ChatActivity.getUserId()
                // This is a substring check: the current chat id only has to contain the sender's
                // id.
                if(currentTargetId?.contains(content.fromUserId) == true) {
                    //现在正在聊天
                    Ready.getInstance()?.rongMessageDispatcher?.unregisterListener("READY:GameInvite",this)
                }
            }
        }
    }

    /**
     * 展示结果
     */
    fun showResult(index: Int,data: GameResult) {
        // The result is kept so that showTopPanel can check the streak count later.
        gameResult = data
        Logger.log( "dev_log","游戏结果："+JSON.toJSONString(gameResult))
        val myResult = data.myResult
        seatIndex = index
        currentCoin = myResult.currentCoin
        changeCoin = myResult.changeCoin
        outcome = myResult.outcome.toInt()
        // applyOutcomeColors reads outcome, so outcome must be assigned first.
        applyOutcomeColors()
        when (myResult.outcome.toInt()) {    //按胜负显示积分变化
            0 -> {      //失败
                Ready.getInstance()?.soundPool?.playLoseSound()
                findViewById<ExchangeRateView>(R.id.erv_gold).equalGold(myResult.currentCoin)
                resultSvga = "game_result_loss.svga"
                // For a loss the values are shown exactly as received, with no sign added.
                tv_win_num.text = myResult.actualChangeWinPoint.toString()
                tv_rewards_gold.text = myResult.actualChangeCoin.toString()
            }
            1 -> {      //胜利
                Ready.getInstance()?.soundPool?.playWinSound()
                resultSvga = "game_result_win.svga"
                // For a win a plus sign is added, e.g. a point change of 15 shows as "+15".
                tv_win_num.text = String.format("+" + myResult.actualChangeWinPoint)
                tv_rewards_gold.text = String.format("+" + myResult.actualChangeCoin)
                findViewById<ExchangeRateView>(R.id.erv_gold).equalGold(myResult.currentCoin)
                try {
                    val defeatUserNumPercentString = myResult.defeatUserNumPercent
                    val defeatUserNumPercent = defeatUserNumPercentString.toDouble()
                    val string = "${defeatUserNumPercentString}%"
                    if (defeatUserNumPercent > 0) {
                        tv_percent.visibility = View.VISIBLE
                        tv_percent.text = buildDefeatedText(string)
                    }
                } catch (e: Exception) {
                }
            }
            2 -> {      //平局
                resultSvga = "game_result_draw.svga"
                tv_win_num.text = myResult.actualChangeWinPoint.toString()
                tv_rewards_gold.text = myResult.actualChangeCoin.toString()
                // For a draw the total is set here from the user's coinCount, because
                // showBackPanel and animateGoldCounter both skip outcome 2.
                tv_all_gold.text = Ready.getInstance()?.user?.coinCount.toString()
                findViewById<ExchangeRateView>(R.id.erv_gold).equalGold(Ready.getInstance()?.user?.coinCount)
            }
        }

        // The streak texts are filled only for a positive streak; showTopPanel reveals cl_bottom
        // under the same condition.
        if (myResult.streakWinCounts > 0) {     //连胜信息仅中心区域显示
            tv_streak.text = buildStreakText(myResult.streakWinCounts.toString(),true)
            tv_wp.text = buildStreakText("+" + myResult.streakWinPoint,false)
        }
        // show() triggers onStart, which loads the animations using the resultSvga chosen above.
        show()

    }

    /**
     * The animations start only once the dialog is shown, so resultSvga must already be set by
     * showResult.
     */
    override fun onStart() {
        super.onStart()
        initSvgaAnimations()
    }

    /**
     * 构建连胜文字效果，突出显示对应数字
     */
    private fun buildStreakText(streak:String,isStar:Boolean):SpannableString {
        // With isStar the streak is inserted into a formatted resource string; otherwise it is
        // appended to a plain resource string.
        val mainString = if(isStar){context.getString(R.string.GameOverDialog_NumberOfWinningStreak, streak)}else{context.getString(R.string.GameOverDialog_WinningStreak)+streak}
        // The spans cover the first place where the streak text appears in the full string.
        val indexOf = mainString.indexOf(streak)
        val spannableString = SpannableString(mainString)
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#F8E71C"))
        val relativeSizeSpan = RelativeSizeSpan(1.6f)
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins the span, but
        // text added at its end does not.
        spannableString.setSpan(foregroundColorSpan, indexOf, indexOf + streak.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(relativeSizeSpan, indexOf, indexOf + streak.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * 构建战胜的玩家数量
     */
    private fun buildDefeatedText(numberOfDefeated:String):SpannableString {
        // The caller passes the percentage with "%" already appended, so the highlight covers the
        // percent sign too.
        val tvStr = context.getString(R.string.GameOverDialog_NumberOfDefeatedPlayer, numberOfDefeated)
        val indexOf = tvStr.indexOf(numberOfDefeated)
        val spannableString = SpannableString(tvStr)
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#F8E71C"))
        spannableString.setSpan(foregroundColorSpan, indexOf, indexOf + numberOfDefeated.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * 注册消息监听器
     */
    private fun registerMessageListeners() {
        Ready.getInstance()?.rongMessageDispatcher?.registerListener("READY:GameInvite",this)
        Ready.getInstance()?.rongMessageDispatcher?.registerListener("READY:GameChange",this)
        // Both listeners are removed on dismiss, so the dispatcher stops delivering messages to a
        // dialog that is gone.
        setOnDismissListener {
            Ready.getInstance()?.rongMessageDispatcher?.unregisterListener("READY:GameInvite",this)
            Ready.getInstance()?.rongMessageDispatcher?.unregisterListener("READY:GameChange",this)
        }
    }

    /**
     * 加载svga动画
     */
    private fun initSvgaAnimations() {
        svga_top.loadSvga("game_result_top.svga")
        svga_result.loadSvga(resultSvga)
        svga_result.setCallback(object:SVGACallback{
            override fun a() {
            }
            override fun onStep(frame: Int, percentage: Double) {
                // The result animation pauses at frame 58 and holds that frame instead of running
                // to its end.
                if (frame == 58) {     //停在第58帧
                    svga_result.pauseAnimation()
                }
            }
            override fun b() {
            }
            override fun c() {
            }
        })
        // The top panel appears one second after the animations start loading.
        iv_content.postDelayed({showTopPanel()}, 1000)
    }

    /**
     * 初始化控件
     */
    private fun initViews() {
        // Every stage starts hidden and is revealed in order by showTopPanel, showBackPanel and
        // showRewards.
        cl_top.visibility = View.GONE
        cl_bottom.visibility = View.GONE
        cl_back.visibility = View.GONE
        tv_hint.visibility = View.GONE
        fl_close.visibility = View.GONE
        tv_percent.visibility = View.GONE
        TextFontUtil.applyTypeface(tv_win_points)
        TextFontUtil.applyTypeface(tv_percent)
        TextFontUtil.applyTypeface(tv_streak)
        TextFontUtil.applyTypeface(tv_wp)
        TextFontUtil.applyTypeface(tv_win_num)
        TextFontUtil.applyTypeface(tv_all_gold)
        TextFontUtil.applyTypeface(tv_rewards)
        TextFontUtil.applyTypeface(tv_rewards_gold)
        cl_content.setOnClickListener(this)
        btn_play_again.setOnClickListener(this)
        btn_switch_game.setOnClickListener(this)
        btn_play_agree.setOnClickListener(this)
        fl_close.setOnClickListener(this)
    }

    /**
     * 应用主题色
     */
    private fun applyOutcomeColors() {
        // These defaults are the win theme and apply to outcome 1 or any value other than 0 and 2.
        var themeColor1 = Color.parseColor("#7E0C3F")
        var themeColor2 = Color.parseColor("#F8E71C")
        when (outcome) {
            0 -> {  //失败主题
                themeColor1 = Color.parseColor("#1E0080")
                themeColor2 = Color.parseColor("#3A90FF")
            }
            2 -> {  //平局主题
                themeColor1 = Color.parseColor("#5C4406")
                themeColor2 = Color.parseColor("#029145")
            }
        }
        tv_win_points.setTextColor(themeColor1)
        tv_all_gold.setTextColor(themeColor1)
        tv_rewards.setTextColor(themeColor1)
        findViewById<ExchangeRateView>(R.id.erv_gold).setTextColor(themeColor1)
        tv_win_num.setTextColor(themeColor2)
        tv_rewards_gold.setTextColor(themeColor2)
    }

    /**
     * 点控件响应
     */
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.cl_content -> {
                // A tap moves on only while the top panel is visible, so taps before it appears or
                // after the back panel is shown do nothing.
                if(findViewById<ConstraintLayout>(R.id.cl_top).visibility == View.VISIBLE) {
                    showBackPanel()
                }
            }
            R.id.btn_play_again -> {    //再来一局
                operationCallBack?.onPlayAgain(seatIndex)
                dismiss()
            }
            R.id.btn_switch_game -> {   //换一个游戏
                operationCallBack?.onSwitchGame()
                dismiss()
            }
            R.id.btn_play_agree -> {    //同意加入游戏房
                // The game is entered only if an invite supplied a group id; the dialog is
                // dismissed either way.
                if(!TextUtils.isEmpty(groupId)) {
                    GameActivity.enterGame(this.context,seatIndex,groupId!!,inviter)
                }
                dismiss()
            }
            R.id.fl_close -> {
                operationCallBack?.onClose()
                dismiss()
            }
        }
    }

    /**
     * 显示返回区域
     */
    private fun showBackPanel() {
        // The rewards are set to INVISIBLE rather than GONE so the layout keeps their space until
        // showRewards reveals them.
        tv_hint.visibility = View.GONE
        cl_top.visibility = View.GONE
        cl_bottom.visibility = View.GONE
        cl_back.visibility = View.VISIBLE
        tv_rewards.visibility = View.INVISIBLE
        tv_rewards_gold.visibility = View.INVISIBLE
        svga_gold.visibility = View.INVISIBLE
        if(outcome != 2) {
            // The counter's start value, e.g. currentCoin 1200 and changeCoin 200 show "1,000",
            // and animateGoldCounter then counts up to 1,200.
            tv_all_gold.text = numberFormat.format(currentCoin - changeCoin)
        }
        val alpha = ObjectAnimator.ofFloat(cl_back, "Alpha", 0f,1f)
        alpha.duration = 600
        alpha.start()
        // 800 ms lets the 600 ms fade finish; after that the rewards appear, the dialog becomes
        // cancellable and the count starts.
        tv_all_gold.postDelayed({
            showRewards()
            setCancelable(true)
            animateGoldCounter()    //执行金币动画
        },800)
    }

    /**
     * 显示奖励区域
     */
    private fun showRewards() {
        tv_rewards.visibility = View.VISIBLE
        tv_rewards_gold.visibility = View.VISIBLE
        fl_close.visibility = View.VISIBLE
        svga_gold.visibility = View.VISIBLE
        svga_gold.loadSvga("game_result_gold.svga")
        // Draws show the gold animation but not the coin-up effect.
        if(outcome == 2) {
            return
        }
        svga_gold_up.visibility = View.VISIBLE
        svga_gold_up.loadSvga("game_result_coin_up.svga")
        // The coin-up view is hidden again after 900 ms.
        svga_gold_up.postDelayed({svga_gold_up.visibility = View.GONE},900)
    }

    /**
     * 显示top区域
     */
    private fun showTopPanel() {
        tv_hint.visibility = View.VISIBLE
        cl_top.visibility = View.VISIBLE
        val topAlpha = ObjectAnimator.ofFloat(cl_top,"Alpha",0f,1f)
        topAlpha.duration = 400
        topAlpha.start()
        // The repeated 0 keyframes keep cl_bottom transparent for about the first 1067 ms of its
        // 1600 ms run; only the last third fades it in.
        val bottomAlpha = ObjectAnimator.ofFloat(cl_bottom,"Alpha",0f,0f,0f,1f)
        bottomAlpha.duration = 1600
        if(gameResult != null && gameResult!!.myResult.streakWinCounts > 0) {
            cl_bottom.visibility = View.VISIBLE
            bottomAlpha.start()
        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only key code 4 with repeatCount 0 is handled here, and false lets the dialog's default
        // handling run, which cancels only once setCancelable(true) has been called; every other
        // key is consumed by returning true.
        if(keyCode == 4 && event != null && event.repeatCount == 0) {
            if(findViewById<ConstraintLayout>(R.id.cl_top).visibility == View.VISIBLE) {
                showBackPanel()
            }
            // fl_close becomes visible only in showRewards, so onClose fires only after the reward
            // stage and, because of isFinish, only once.
            if(findViewById<FrameLayout>(R.id.fl_close).visibility == View.VISIBLE && !isFinish) {   //可以返回
                isFinish = true
                operationCallBack?.onClose()
            }
            return false
        }
        return true
    }

    private fun animateGoldCounter() {
        if (outcome == 2) {
            return
        }
        // If any value exceeds the Int range the animation is skipped and the final total is shown
        // unformatted, e.g. currentCoin 3000000000.
        if ((changeCoin > Int.MAX_VALUE || currentCoin > Int.MAX_VALUE)
                || ((currentCoin - changeCoin > Int.MAX_VALUE))) {
            tv_all_gold.text = currentCoin.toString()
            return
        }
        // The count runs linearly over 1000 ms from the starting balance to currentCoin, and each
        // frame is formatted with numberFormat.
        val valueAnimator = ValueAnimator.ofInt((currentCoin - changeCoin).toInt(),currentCoin.toInt())
        valueAnimator.duration = 1000
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener{
            tv_all_gold.text = numberFormat.format(it.animatedValue)
        }
        valueAnimator.start()
    }

    fun setOperationCallBack(operationCallBack: OnOpreationCallBack) {
        this.operationCallBack = operationCallBack
    }

    /**
     * The dialog's owner implements this; onPlayAgain receives the seat index that was passed to
     * showResult.
     */
    interface OnOpreationCallBack {
        fun onClose()
        fun onPlayAgain(seatIndex:Int)
        fun onSwitchGame()
    }
}
