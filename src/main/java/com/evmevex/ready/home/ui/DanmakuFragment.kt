/*
 * Shows a strip of scrolling danmaku on the home screen, fed by a one-time bulk load and by live
 * messages pushed through the app's Rong message dispatcher. DanmakuService loads history and
 * sends the user's own shouts, and reports back through the callbacks this fragment implements.
 * DanmakuManager2 owns the on-screen view and its playback, and every received or sent item is
 * turned into a DanmakuMsg and passed to its recordMessage. Sending goes from openKeyboard to
 * DanmakuKeyBoardActivity, then back through onActivityResult into sendDanmaku. A new manager is
 * built each time the view is created, but the loaded list and dataLoaded stay on the fragment, so
 * a rebuilt view replays the data without loading it again.
 */
package com.evmevex.ready.home.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseFragment
import com.evmevex.ready.base.RongMessagedispatcher
import com.evmevex.ready.base.utils.DpUtil
import com.evmevex.ready.base.utils.PreferenceHelper
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.base.widget.ScrollLayout
import com.evmevex.ready.chat.GameEmotionPlayer
import com.evmevex.ready.home.danmaku.DanmakuKeyBoardActivity
import com.evmevex.ready.home.danmaku.DanmakuManager2
import com.evmevex.ready.home.service.DanmakuService
import com.evmevex.ready.jsonbean.DanmakuMsg
import com.evmevex.ready.personal.ui.PersonalInfoActivity
import com.evmevex.ready.rongcloud.messages.receive.MessageDanmu
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import io.rong.imlib.model.Message

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_danmaku.*

import master.flame.danmaku.controller.IDanmakuView
import master.flame.danmaku.danmaku.model.IDanmakus

class DanmakuFragment : BaseFragment(), View.OnClickListener, View.OnTouchListener,
    RongMessagedispatcher.OnRecevieRongMessage, DanmakuService.OnDanmakuCallBack, IDanmakuView.OnDanmakuClickListener {

    /**
     * Built in onViewCreated and set to null in onDestroyView, so every call on it uses ?. and
     * does nothing while no view exists.
     */
    private var danmakuManager: DanmakuManager2? = null

    private var danmakuService: DanmakuService? = null

    private var scrollLayout: ScrollLayout? = null

    private var downY = 0f

    private var upY = 0f

    /**
     * Becomes true after the first successful load and is never reset, so later view creations
     * reuse danmakuList instead of calling loadDanmaku again.
     */
    private var dataLoaded = false

    private var danmakuList: ArrayList<DanmakuMsg>? = null

    private var danmakuOffset:Int = 0

    /**
     * Resumes playback when a local broadcast with this action arrives; onPause pauses it, and
     * this is one way it restarts.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if ("action_rec_start_danmaku" == action) {
                Log.e(logTag, "broadcastReceiver === ")
                danmakuManager?.resume()
            }
        }
    }

    companion object {}

    /**
     * Registers in the constructor, so pushed messages can arrive before any view exists;
     * addDanmakuMessage then does nothing because danmakuManager is still null. onDestroy
     * unregisters it.
     */
    init {
        Ready.getInstance()?.rongMessageDispatcher?.registerListener("READY:DanmakuNEW", this)
    }

    /**
     * Only the "READY:DanmakuNEW" object name is handled, and its content is cast to MessageDanmu;
     * any other object name is ignored.
     */
    override fun onReceiveMessage(msg: Message) {
        when (msg.objectName) {
            "READY:DanmakuNEW" -> {
                Log.e(logTag,"DanmakuNew "+msg.content.toString())
                this.addDanmakuMessage(msg.content as MessageDanmu)
            }


        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_danmaku, container, false)
        Log.e(logTag, "onCreateView")
        // Unregistering first means that when the view is created again, the same receiver is not
        // registered twice and does not resume the manager twice per broadcast.
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadcastReceiver)
        LocalBroadcastManager.getInstance(context!!)
            .registerReceiver(broadcastReceiver, IntentFilter("action_rec_start_danmaku"))

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e(logTag, "onViewCreated")
        adjustDanmakuView()

        rl_root?.setOnTouchListener(this)

        danmakuView.setOnTouchListener(this)

        danmakuManager = DanmakuManager2(
            context,
            danmakuView,
            this@DanmakuFragment
        )
        ll_send_danmaku?.setOnClickListener(this)
        danmakuService = DanmakuService(this)
        // On the first view, 200 items are requested and onDanmakuLoaded starts playback. On a
        // rebuilt view, the kept copy is replayed at once, and nothing happens if the list is
        // still null.
        if (!dataLoaded) {
            danmakuService?.loadDanmaku(200)
        } else {
            danmakuList?.let {
                danmakuManager?.setDanmakuList(it)
                danmakuManager?.start()
                resumeDanmaku()
            }
        }

        // The guide shows on every view creation until dismissGuide stores true under this key.
        if (!PreferenceHelper.getBooleanOrFalse(Ready.getApplication()!!, "key_home_guide")) {
            showGuide()
        }

    }




    /**
     * A load can finish after the view is gone; in that case the data is dropped and dataLoaded
     * stays false, so the next view loads again.
     */
    override fun onDanmakuLoaded(data: ArrayList<DanmakuMsg>) {
        if (isViewDestroyed) return
        dataLoaded = true
        danmakuList = data
        danmakuManager?.setDanmakuList(data)
        danmakuManager?.start()
        resumeDanmaku()
    }

    override fun onMessageSent(message: String) {
        sendTextDanmaku(message)
    }

    override fun onVoiceSent(path: String, time: Int) {
        sendVoiceDanmaku(path, time)
    }

    /**
     * Code 32000002 gets the too-frequent toast and any other code gets the generic send-failed
     * toast.
     */
    override fun onSendError(code: Int) {
        when (code) {
            32000002 -> {
                Log.e(logTag, "code == 32000002 ")
                ToastUtil.showToast(R.string.WorldChannelPage_FrequentOperationToast)
            }
            else -> {
                Log.e(logTag, "code == " + code)
                ToastUtil.showToast(R.string.ChatPage_FailedToSend)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_send_danmaku -> openKeyboard()
        }
    }

    /**
     * Fixes the strip at full width and 100dp high, replacing any layout params from the inflated
     * layout.
     */
    fun adjustDanmakuView() {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dpToPx(100))
        danmakuView?.layoutParams = params
        danmakuOffset = 0
    }

    override fun onLoadFailed(): Unit {
    }

    override fun onViewClick(danmakus: IDanmakuView?): Boolean {
        Log.e(logTag,"onViewClick")
        return false
    }

    /**
     * Opens the sender's profile for the clicked item, which is cast to DanmakuMsg. It always
     * returns false.
     */
    override fun a(danmakus: IDanmakus?): Boolean {
        val baseDanmaku = danmakus?.d()
        if (baseDanmaku != null) {
            val msg = baseDanmaku.e as DanmakuMsg
            // Non-shout items (type other than 1) and text shouts open the plain profile of
            // msg.userId. Voice shouts pass the shout's own userId, content and length so the
            // profile can play them.
            if (msg.type!=1) {
                PersonalInfoActivity.start(context!!, msg.userId)
            }else{
                if ( msg.shoutInfo.contentType!=1){
                    PersonalInfoActivity.startWithVoice(context!!, msg.shoutInfo.userId.toString(),
                        msg.shoutInfo.danmuContent, msg.shoutInfo.voiceLength)
                }else{
                    PersonalInfoActivity.start(context!!, msg.userId)
                }
            }
        }
        return false
    }

    override fun b(danmakus: IDanmakus?): Boolean {
        return false
    }

    /**
     * Copies the pushed message's fields one by one into a DanmakuMsg so that live items take the
     * same recordMessage path as loaded and locally sent ones.
     */
    fun addDanmakuMessage(messageDanmu: MessageDanmu) {
        val danmakuMsg = DanmakuMsg()
        danmakuMsg.headPic = messageDanmu.headPic
        danmakuMsg.type = messageDanmu.type
        danmakuMsg.battlefield = messageDanmu.battlefield
        danmakuMsg.scope = messageDanmu.scope
        danmakuMsg.createTime = messageDanmu.createTime
        danmakuMsg.userId = messageDanmu.userId
        danmakuMsg.shoutInfo = messageDanmu.shoutInfo
        danmakuMsg.gameGain = messageDanmu.gameGain
        danmakuMsg.rankingInfo = messageDanmu.rankingInfo
        danmakuMsg.awardPoolReceiveAward = messageDanmu.awardPoolReceiveAward
        danmakuMsg.hqMsg = messageDanmu.hqMsg
        danmakuManager?.recordMessage(danmakuMsg)
    }

    /**
     * Type 1 sends content as text, and any other type sends content with time as a voice shout.
     */
    private fun sendDanmaku(type: Int, content: String?, time: Int) {
        if (type == 1) {
            danmakuService?.sendMessage(content!!)
        } else {
            danmakuService?.sendVoice(content!!, time)
        }
    }


    /**
     * Builds the local copy of a text shout the service reported as sent (type 1, contentType 1),
     * stamped with the current user's id, avatar and the current time, so it shows without waiting
     * for a push.
     */
    fun sendTextDanmaku(content: String?) {
        val recordMsg = DanmakuMsg()
        val shoutInfoBean = DanmakuMsg.ShoutInfoBean()
        recordMsg.type = 1
        shoutInfoBean.contentType = 1
        shoutInfoBean.content = content
        recordMsg.shoutInfo = shoutInfoBean
        recordMsg.createTime = System.currentTimeMillis()
        recordMsg.headPic = Ready.getInstance()?.user?.headPic
        shoutInfoBean.userId = Ready.getInstance()?.user?.userId
        recordMsg.userId = Ready.getInstance()?.user?.userId
        danmakuManager?.recordMessage(recordMsg)
    }

    /**
     * Same as sendTextDanmaku but with contentType 2, the content holding the recording path and
     * voiceLength holding its length.
     */
    fun sendVoiceDanmaku(path: String?, time: Int) {
        val recordMsg = DanmakuMsg()
        val shoutInfoBean = DanmakuMsg.ShoutInfoBean()
        recordMsg.type = 1
        shoutInfoBean.contentType = 2
        shoutInfoBean.voiceLength = time
        shoutInfoBean.content = path
        recordMsg.shoutInfo = shoutInfoBean
        recordMsg.createTime = System.currentTimeMillis()
        recordMsg.headPic = Ready.getInstance()?.user?.headPic
        shoutInfoBean.userId = Ready.getInstance()?.user?.userId
        recordMsg.userId = Ready.getInstance()?.user?.userId
        danmakuManager?.recordMessage(recordMsg)
    }

    /**
     * The manager is tied to the view, so it is released here. The fragment keeps danmakuList and
     * dataLoaded for the next onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        scrollLayout = null
        // release() clears the list it was given, so a copy is kept for the rebuilt view.
        danmakuList = danmakuList?.let { ArrayList(it) }
        danmakuManager?.release()
        danmakuManager = null
    }

    fun pauseDanmaku() {
        danmakuManager?.pause()

    }

    fun resumeDanmaku() {
        danmakuManager?.resume()
    }

    override fun onPause() {
        super.onPause()

        pauseDanmaku()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e(logTag, "onHiddenChanged $hidden")
    }

    /**
     * Undoes the constructor's dispatcher registration and the receiver registration made in
     * onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        Ready.getInstance()?.rongMessageDispatcher?.unregisterListener(
            "READY:DanmakuNEW", this
        )
        danmakuManager?.release()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadcastReceiver)
        Log.e(logTag, "onDestroy")
        danmakuManager = null
    }

    /**
     * Only RESULT_OK results are sent. The type and length extras default to 0, so a result
     * without a type extra goes down the voice path of sendDanmaku.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return

        val content = data?.getStringExtra(DanmakuKeyBoardActivity.textKey)
        val type = data?.getIntExtra(DanmakuKeyBoardActivity.typeKey, 0)
        val path = data?.getStringExtra(DanmakuKeyBoardActivity.voicePathKey)
        val time = data?.getIntExtra(DanmakuKeyBoardActivity.voiceLengthKey, 0)
        sendDanmaku(type!!, content, time!!)
    }

    /**
     * Request code 0 is not checked in onActivityResult; any RESULT_OK result is treated as a
     * danmaku to send.
     */
    private fun openKeyboard() {
      startActivityForResult(Intent(activity,DanmakuKeyBoardActivity::class.java),0)
        activity?.overridePendingTransition(R.anim.anim_in_bottom_dialog, R.anim.anim_exit_bottom_dialog)
    }

    /**
     * Makes the guide overlay visible at once and starts the SVGA animation once parsing finishes;
     * a parse error leaves the overlay visible with no animation.
     */
    fun showGuide() {
        val rlGuide = rl_guide
        rlGuide?.visibility = View.VISIBLE
        GameEmotionPlayer.getOrCreateParser().parse("home_guide.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                svag_guide?.setImageDrawable(drawable)
                svag_guide?.startAnimation()
            }

            override fun onError() {}
        })

    }


    /**
     * Stores the flag, so showGuide is not called again on later view creations.
     */
    fun dismissGuide() {
        val rlGuide = rl_guide
        rlGuide?.visibility = View.GONE
        svag_guide?.stopAnimation()
        PreferenceHelper.putBoolean(Ready.getApplication()!!, "key_home_guide", true)
    }

    /**
     * Compares the y of ACTION_DOWN with the y of ACTION_UP or ACTION_CANCEL, in pixels. For
     * example, down at 400 and up at 320 gives 80 > 50, an upward swipe, which also dismisses the
     * guide. Down at 300 and up at 380 is a downward swipe. A move of 50 or less in either
     * direction does nothing.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        Log.e("onTouch","onTouch ====")
      when(event?.action){
          MotionEvent.ACTION_DOWN->{
              downY = event.y
          }
          MotionEvent.ACTION_CANCEL,MotionEvent.ACTION_UP->{
              Log.e("onTouch ","ACTION_UP ====")
              upY = event.y
              // 向上滑动
              if (downY - upY > 50) {
                  Log.e(logTag, "向上滑")
                  if (scrollLayout?.getCurrentStatus() == 0) {
                      scrollLayout?.toggle(1)
                  } else if (scrollLayout?.getCurrentStatus() == 2) {
                      scrollLayout?.toggle(0)
                  }
                  dismissGuide()
              } else if (upY - downY > 50) {
                  Log.e(logTag, "向下滑")
                  if (scrollLayout?.getCurrentStatus() == 0) {
                      scrollLayout?.toggle(2)
                  }
              }
          }
      }
        // rl_root returns true so it keeps getting events after ACTION_DOWN and sees the
        // ACTION_UP. danmakuView returns false so its own touch handling, including item clicks,
        // still runs.
        if (view == danmakuView) {
            return false

        } else if (view == rl_root) {
           return true
        }
        return false
    }


}
