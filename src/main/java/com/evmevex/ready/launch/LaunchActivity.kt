package com.evmevex.ready.launch

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import com.evmevex.ready.Ready
import com.evmevex.ready.awardpool.AwardPoolGameActivity
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.ReadyService
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.baseRequest.nav.GlobalNavRequest
import com.evmevex.ready.home.ui.MainActivity
import com.evmevex.ready.login.LoginActivity
import com.evmevex.ready.login.LoginUtil
import com.evmevex.ready.login.RegistEasyActivity
import com.evmevex.ready.login.servie.GetLoginUserInfoRequest
import com.evmevex.ready.message.search.ui.AddFriendsActivity
import com.evmevex.ready.rongcloud.ReadyNotificationManager
import com.evmevex.ready.xinge.XGManager
import com.tencent.android.tpush.XGPushManager

/**
 * The launcher: loads the nav, then signs in again with the saved token (main screen, or quick
 * registration for a user not registered yet) or opens the login screen. Push extras (pushTag,
 * action_class, param) say which screen to open over the main screen.
 */
class LaunchActivity : BaseActivity(), GlobalNavRequest.OnLoadNavCallBack {

    private val startTime = System.currentTimeMillis()
    /** Sent once this screen is gone, so the main screen started before has its receivers. */
    private var pendingBroadcast: Intent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GlobalNavRequest(this)
    }

    override fun onNavLoaded() {
        val click = XGPushManager.onActivityStarted(this)
        if (click == null || !ReadyNotificationManager(this).handlePushClick(click)) {
            requestNavigation()
        }
    }

    fun requestNavigation() {
        if (!LoginUtil.isLoggedIn()) {
            LoginActivity.start(this)
            finish()
            return
        }
        GetLoginUserInfoRequest(object : GetLoginUserInfoRequest.OnGetLoginUserInfoCallBack {
            override fun onSuccess() {
                ReadyService().getTestAB(simpleClassName, object : ReadyService.OnGetTestABListener {
                    override fun onSuccess(response: String?) {
                        Ready.getInstance()?.groupCode = response
                        enterMain()
                    }

                    override fun onFailed() {
                        enterMain()
                    }
                })
            }

            override fun onFailure(reason: Int) {
                // 2000002: the token is valid but the user has not registered yet.
                if (reason == 2000002) RegistEasyActivity.start(this@LaunchActivity) else LoginActivity.start(this@LaunchActivity)
                finish()
            }
        })
    }

    private fun enterMain() {
        XGManager.register(this)
        val pushTag = intent.getStringExtra("pushTag")
        MainActivity.setFirstLaunch(true)
        // MainActivity opens the rank screen on resume when "push" is set.
        startActivity(Intent(this, MainActivity::class.java).putExtra("push", pushTag == "action_push_to_rank"))
        when (pushTag) {
            "push_message_list" -> pendingBroadcast = Intent("action_push_to_message")
            "push_add_friends" -> AddFriendsActivity.start(this)
            "action_local_push" -> intent.getStringExtra("action_class")?.let {
                // Local pushes name only the award pool screen; no other class is opened.
                if (it == AwardPoolGameActivity::class.java.name) {
                    startActivity(Intent(this, AwardPoolGameActivity::class.java).putExtra("param", intent.getStringExtra("param")))
                }
            }
        }
        DataPointNew.reportAppLaunchTime(System.currentTimeMillis() - startTime)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        pendingBroadcast?.let { LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(it) }
    }
}
