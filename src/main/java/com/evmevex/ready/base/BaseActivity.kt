/*
 * Base screen for the app. onCreate puts the logged-in user and global nav that
 * onSaveInstanceState saved back into the Ready singleton, and it restarts at LaunchActivity when
 * the app was not started through it. The base context is wrapped with the app language, layout is
 * forced left-to-right, and HTTP requests tagged with the class name are cancelled on destroy.
 * Helpers show a centered loading view on the decor view, hide the system bars, check runtime
 * permissions and cache findViewById results.
 */
package com.evmevex.ready.base

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.base.libhttp.HttpManager
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.interfaces.OnReqeustCancelRule
import com.evmevex.ready.base.utils.DpUtil
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.jsonbean.GlobalNav
import com.evmevex.ready.launch.LaunchActivity
import com.evmevex.ready.login.ReadyUser

open class BaseActivity : AppCompatActivity(), OnReqeustCancelRule {
    companion object {
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * This name is the HTTP cancel tag and appears in the create log; a subclass that overrides it
     * must tag its requests with the new value.
     */
    open val simpleClassName: String
        get() = javaClass.simpleName

    open fun cancelRequests() {
        HttpManager.getInstance().cancelTag(simpleClassName)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writing both values into the bundle lets onCreate refill Ready from it when the activity
        // is recreated.
        super.onSaveInstanceState(outState)

        //put user data
        outState.putSerializable("data_key_login_user", Ready.getInstance()?.user)

        //put nav data
        outState.putSerializable("data_key_nav", Ready.getInstance()?.globalNav)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The argument is always false here, so every screen starts left-to-right whatever the
        // language.
        applyLayoutDirection(false, window.decorView)
        savedInstanceState?.let {
            val user = it.getSerializable("data_key_login_user")
            val nav = it.getSerializable("data_key_nav")

            // The casts assume the bundle holds the types written in onSaveInstanceState; any
            // other type under these keys throws ClassCastException.
            user?.let { Ready.getInstance()?.user = user as ReadyUser }
            nav?.let { Ready.getInstance()?.globalNav = nav as GlobalNav }
        }

        // LaunchActivity sets the flag itself, so it never triggers the restart below.
        if(this is LaunchActivity) {
            Ready.isInitialized = true
        }

        //未经过LaunchActivity初始化时，结束所有页面并重新启动LaunchActivity
        if(!Ready.isInitialized){
            Logger.logErrorWithTag("app_log", "重新启动LaunchActivity")

            Ready.getInstance()?.activityStack?.finishAll()
            startActivity(
                    Intent(this@BaseActivity, LaunchActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            // Setting the flag here stops screens created before LaunchActivity from restarting
            // again. This onCreate still returns normally, so subclass code after super.onCreate
            // keeps running.
            Ready.isInitialized = true
        }

        LogUtils.logInfo("$simpleClassName onCreate")
    }

    fun applyLayoutDirection(isRtlLayout: Boolean, view: View?) {
        if (isRtlLayout) {
            view?.layoutDirection = View.LAYOUT_DIRECTION_RTL
            view?.textDirection = View.TEXT_DIRECTION_RTL
        } else {
            view?.layoutDirection = View.LAYOUT_DIRECTION_LTR
            view?.textDirection = View.TEXT_DIRECTION_LTR
        }
    }

    fun hideSystemUi() {
        // The IMMERSIVE flag exists from API 19; older versions get only fullscreen and a hidden
        // navigation bar.
        val uiOptions: Int = if (Build.VERSION.SDK_INT >= 19) {
            View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }

        window.decorView.systemUiVisibility = uiOptions
    }

    private var loadingView: View? = null
    fun setLoadingProcess(view: View?){
        loadingView = view
    }

    fun showLoading2(){
        // The cast assumes the decor view is a FrameLayout.
        val container = window.decorView as FrameLayout
        if(loadingView == null){
            loadingView = LayoutInflater.from(this).inflate(R.layout.widget_loading_progrss, null)
        }

        // A view that is already attached is not added again, because adding a view that has a
        // parent throws.
        if(loadingView?.parent != null){
            return
        }

        // The view is a 50 dp square, converted to pixels by DpUtil and centered in the window.
        val width = DpUtil.dpToPx(50)
        val lp = FrameLayout.LayoutParams(width, width)
        lp.gravity = Gravity.CENTER
        container.addView(loadingView, lp)
    }

    fun hideLoading(){
        loadingView?.let {
            val container = window.decorView as FrameLayout
            container.removeView(loadingView)
        }
    }

    fun checkPermission(permission: String): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install time, so the check always passes.
            true
        } else ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    }

    fun logInfo(info:String){
        Logger.logErrorWithTag(localClassName, info)
    }

    override fun attachBaseContext(newBase: Context?) {
        val language = Ready.getLanguage()
        // newBase!! throws if the system passes null.
        super.attachBaseContext(LocalContextWrapper.wrapContext(newBase!!, language))


    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels requests tagged with simpleClassName, so requests meant to end with this
        // screen must use that tag.
        cancelRequests()
    }

    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache!![id]
        // A missing view is stored as null and looked up again on the next call. The cache is
        // never cleared, so a view replaced after its first lookup is still returned from the
        // cache.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
