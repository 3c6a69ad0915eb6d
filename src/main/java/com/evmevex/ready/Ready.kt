/*
 * Sets up the app process when it starts. The Application subclass stores itself in companion
 * fields, so the rest of the app can reach it through many static getters. onCreate picks the UI
 * language, registers activity tracking, and then starts networking, messaging, analytics, crash
 * and log-upload services in a fixed order. The language choice is kept in the "language"
 * preferences file: "default" holds the language and "location_by_locale" holds the country. The
 * companion helpers read and write these keys, and logout tears down the user session, its caches
 * and the open screens. The memory callbacks pass through to Glide.
 */
package com.evmevex.ready

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.support.v4.content.LocalBroadcastManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.base.libhttp.HttpManager
import com.bumptech.glide.Glide
import com.sysadex.log.FLog
import com.sysadex.log.LogOnlineListener
import com.sysadex.log.manager.FLogConfig
import com.sysadex.log.utils.UpLoadLogListener
import com.sysadex.share.common.ShareAPI
import com.sysadex.videolibrary.FRtcEngine
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.growingio.android.sdk.collection.Configuration
import com.growingio.android.sdk.collection.GrowingIO
import com.evmevex.ready.adjust.AdjustHelper
import com.evmevex.ready.base.ActivityMonitor
import com.evmevex.ready.base.ActivityStack
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.base.GlobalKeepAlive
import com.evmevex.ready.base.LocalContextWrapper
import com.evmevex.ready.base.ReadyCrashHandler
import com.evmevex.ready.base.ReadyService
import com.evmevex.ready.base.RongMessagedispatcher
import com.evmevex.ready.base.cache.DataVersion
import com.evmevex.ready.base.dbUtils.ApplyFriendDBUtil
import com.evmevex.ready.base.dbUtils.FriendsDataBaseUtil
import com.evmevex.ready.base.dbUtils.IMChatStateDBUtils
import com.evmevex.ready.base.utils.AppUtil
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.ReadySoundPool
import com.evmevex.ready.base.utils.RequestHeaderHelper
import com.evmevex.ready.base.utils.ScanPortTask
import com.evmevex.ready.base.utils.ThreadUtil
import com.evmevex.ready.base.utils.network.NetWorkChangeListener
import com.evmevex.ready.base.utils.network.OnNetWorkChangeCallBack
import com.evmevex.ready.game.LocalHttpServer
import com.evmevex.ready.home.ui.MainActivity
import com.evmevex.ready.jsonbean.GlobalNav
import com.evmevex.ready.jsonbean.MarqueeBean
import com.evmevex.ready.jsonbean.VersionUpdateBean
import com.evmevex.ready.login.LoginActivity
import com.evmevex.ready.login.LoginUtil
import com.evmevex.ready.login.ReadyUser
import com.evmevex.ready.rongcloud.RongCloudService
import com.evmevex.ready.xinge.XGManager
import com.tencent.android.otherPush.StubAppUtils
import com.tencent.bugly.crashreport.CrashReport
import java.util.ArrayList
import java.util.Locale

/**
 * Extends MultiDexApplication, and attachBaseContext also calls MultiDex.install before any other
 * setup runs.
 */
class Ready : MultiDexApplication() {
    var localHttpServer: LocalHttpServer? = null
    var keepAlive: GlobalKeepAlive? = null
        private set
    var requestHeaderHelper: RequestHeaderHelper? = null
        private set
    var globalNav: GlobalNav? = null
    var rongMessageDispatcher: RongMessagedispatcher? = null
        private set
    var versionUpdate: VersionUpdateBean? = null
    /**
     * Null until the end of onCreate, and it stays null in any process other than the main one.
     */
    var networkInfo: String? = null
        private set

    companion object {
        /**
         * Set only in onCreate of the main process, so every getter below returns null in other
         * processes and before onCreate.
         */
        @get:JvmName("applicationRef")
        var application: Application? = null
            private set
        var isInitialized = false
        /**
         * Starts as "en" and becomes the saved language when initLanguage finds one, or the chosen
         * code after switchLanguage.
         */
        var languageCode = "en"
        @get:JvmName("instanceRef")
        var instance: Ready? = null
            private set

        /** For Java callers that name the companion in lower case. */
        @JvmField
        val companion = this

        fun getInstance(): Ready? = instance

        fun instance(): Ready? = instance

        fun getReady(): Ready? = instance

        fun currentInstance(): Ready? = instance

        fun getApplication(): Application? = application

        fun getAppContext(): Context? = application

        fun getContext(): Context? = application

        /** The application, as the context to load and look things up with. */
        fun getLocationByLocale(): Application? = application

        /**
         * getSavedLanguage already falls back to the English resource when no language is saved,
         * so languageCode is used only while application is null.
         */
        fun getLanguage(): String = getSavedLanguage() ?: languageCode

        fun getString(id: Int): String? = getLocalizedString(id)

        fun getStringRes(id: Int): String? = getLocalizedString(id)

        fun exit() = logout()

        /**
         * Returns the stored "default" code, or the English code resource when none is stored, and
         * null only before application is assigned.
         */
        fun getSavedLanguage(): String? {
            var language: String? = null
            val app = application
            if (app != null) {
                val preferences = app.getSharedPreferences("language", Context.MODE_PRIVATE)
                if (preferences != null) {
                    language = preferences.getString("default", application?.getString(R.string.setting_lan_code_en))
                }
            }
            return language
        }

        /**
         * A separate "ready" preferences file, reached through instance, so it is null until
         * onCreate has run in the main process.
         */
        val readyPreferences: SharedPreferences?
            get() = instance?.getSharedPreferences("ready", Context.MODE_PRIVATE)

        /**
         * Saves the code first, then finishes every tracked activity and reopens MainActivity, so
         * the new screens are built after the new language is stored.
         */
        fun switchLanguage(activity: Activity?, code: String) {
            application?.getSharedPreferences("language", Context.MODE_PRIVATE)?.edit()?.putString("default", code)?.apply()
            instance?.activityStack?.finishAll()
            languageCode = code
            MainActivity.start(activity, false)
        }

        /**
         * Order: unbind the push account, reset the user and login state, close the screens, clear
         * cached versions and the friend, apply and chat-state tables, end the RongCloud session
         * and the login keep-alive, and finally open the login screen.
         */
        fun logout() {
            instance?.applicationContext?.let { XGManager.unbandAccount(it) }
            instance?.user?.reset()
            LoginUtil.logout()
            instance?.activityStack?.finishAll()
            //清除版本信息
            DataVersion.clearVersions()
            FriendsDataBaseUtil.clearFriends()
            ApplyFriendDBUtil.clearApplies()
            IMChatStateDBUtils(application).deleteAll()

            instance?.rongCloudService?.logout2()
            instance?.keepAlive?.cancelLoginAlive()
            // Read from the stack after the first finishAll; if it yields null, no login screen is
            // started.
            val activity = instance?.activityStack?.currentActivity?.get()
            instance?.activityStack?.finishAll()
            if (activity != null) LoginActivity.start(activity)
            // Puts groupCode back to its initial value "A".
            instance?.groupCode = "A"
        }

        /**
         * Wraps the application in a context for the saved language, so strings resolve in that
         * language whatever the system locale is; it throws if application is still null.
         */
        fun getLocalizedString(i: Int): String? {
            return LocalContextWrapper.wrapContext(application!!, getSavedLanguage()!!).getString(i)
        }
    }


    var index: Int = 0
    /**
     * Device id taken once, when the object is constructed.
     */
    var location: String? = AppUtil.getDeviceId()
        private set
    /**
     * Registered as lifecycle callbacks in onCreate, which is how it learns about activities to
     * finish or return.
     */
    var activityStack = ActivityStack()
        private set
    val rongCloudService = RongCloudService()
    var soundPool: ReadySoundPool? = null
    var user = ReadyUser()
    val marqueeList = ArrayList<MarqueeBean>()
    var groupCode: String? = "A"


    /**
     * Secondary processes return right after the process-name check, before application and
     * instance are assigned.
     */
    override fun onCreate() {
        super.onCreate()
        Logger.log("Ready", "================ onCreate ====================")

        val curProName = AppUtil.getCurrentProcessName(applicationContext)
        if (this.packageName != curProName) {
            return
        }

        HttpManager.getInstance().setLoggingEnabled(false)
        application = this
        instance = this

        // Must follow the assignment of application, because initLanguage reads and writes
        // preferences through it.
        initLanguage()

        // The 800 passed to ActivityMonitor is used as given.
        registerActivityLifecycleCallbacks(activityStack)
        registerActivityLifecycleCallbacks(ActivityMonitor(800))

        requestHeaderHelper = RequestHeaderHelper(applicationContext)

        // Connectivity changes are rebroadcast through LocalBroadcastManager as two actions, so
        // receivers must register with that manager and not globally.
        NetWorkChangeListener(applicationContext, object : OnNetWorkChangeCallBack {
            override fun onNetWorkChanged(isConnect: Boolean) {
                if (isConnect) {
                    LocalBroadcastManager.getInstance(this@Ready).sendBroadcast(Intent("action_network_connected"))
                } else {
                    LocalBroadcastManager.getInstance(this@Ready).sendBroadcast(Intent("action_network_disconnected"))
                }
            }
        })

        rongCloudService.initRongCloud(this)

        ShareAPI.initTwitter(this.applicationContext, this.resources.getString(R.string.twitter_id), this.resources.getString(R.string.twitter_Secret))

        rongMessageDispatcher = RongMessagedispatcher()

        keepAlive = GlobalKeepAlive()

        // Runs on ThreadUtil's executor, off the main thread.
        ThreadUtil.execute(ScanPortTask())

        FlagsManager.init()

        GrowingIO.startWithConfiguration(application, Configuration().trackAllFragments().setChannel(""))

        FRtcEngine.setAppId("YOUR_AGORA_APP_ID")

        FRtcEngine.setEngineType("agora")

        this.initFLog()

        // The default uncaught-exception handler is installed before Bugly is initialised.
        Thread.setDefaultUncaughtExceptionHandler(ReadyCrashHandler())
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)

        // Adjust runs in the production environment with verbose logging.
        val appToken = "YOUR_ADJUST_APP_TOKEN"
        val environment = AdjustConfig.ENVIRONMENT_PRODUCTION

        val config = AdjustConfig(this, appToken, environment)
        config.setLogLevel(LogLevel.VERBOSE)

        Adjust.onCreate(config)

        // The instance id arrives asynchronously; only a success passes the token to AdjustHelper,
        // and no failure listener is added.
        FirebaseInstanceId.getInstance().instanceId
                .addOnSuccessListener { instanceIdResult ->
                    val newToken = instanceIdResult.a()
                    AdjustHelper.updatePushToken(newToken)
                }

        GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker).b(true)
        // Carrier code and name, kept as a JSON-like string
        val telephonyManager = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val networkCode = telephonyManager.networkOperator
        val networkName = telephonyManager.networkOperatorName
        // For example, an operator code "310260" named "Net" gives {"code":310260,"name":Net}, and
        // an empty field becomes the literal "unkown".
        networkInfo = "{\"code\":" + (if (TextUtils.isEmpty(networkCode)) "unkown" else networkCode) + ",\"name\":" + (if (TextUtils.isEmpty(networkName)) "unkown" else networkName) + "}"

    }

    /**
     * Worked case: a system locale of es_MX stores "MX" as the country, and if nothing is saved
     * and "es" is in locale_list, "es" becomes "default". languageCode then stays "en" until the
     * next launch reads the saved value.
     */
    private fun initLanguage() {
        var locale: Locale? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, the locale list can be empty, which leaves locale null; a null
            // country then clears the "location_by_locale" key.
            if (resources.configuration.locales.size() > 0) {
                locale = resources.configuration.locales.get(0)
            }
        } else {
            locale = resources.configuration.locale
        }
        val isoCountryCode = locale?.country
        application?.getSharedPreferences("language", MODE_PRIVATE)?.edit()?.putString("location_by_locale", isoCountryCode)?.apply()
        val lan = application?.getSharedPreferences("language", MODE_PRIVATE)?.getString("default", "")
        if (TextUtils.isEmpty(lan)) {
            // No saved language yet: use the system one if supported, English otherwise
            val localeListArray = resources.getStringArray(R.array.locale_list)
            if (localeListArray.contains(locale?.language)) {
                application?.getSharedPreferences("language", MODE_PRIVATE)?.edit()?.putString("default", locale?.language)?.apply()
            } else {
                application?.getSharedPreferences("language", MODE_PRIVATE)?.edit()?.putString("default", getString(R.string.setting_lan_code_en))?.apply()
            }
        } else {
            languageCode = lan!!
        }
    }

    /**
     * Returns the country stored by initLanguage, "" when none was stored, and null while
     * application is unset.
     */
    val locationByLocale: String?
        get() {
            var locale: String? = null
            val app = application
            if (app != null) {
                val preferences = app.getSharedPreferences("language", Context.MODE_PRIVATE)
                if (preferences != null) {
                    locale = preferences.getString("location_by_locale", "")
                }
            }
            return locale
        }


    /**
     * MultiDex.install runs here, before onCreate, so classes from the secondary dex files can
     * load during onCreate.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        StubAppUtils.a(this)
        MultiDex.install(this)
    }

    /**
     * Configures FLog at verbose level, with a duration of 30,000 ms, a default count of 50 and
     * gzip turned off, then installs the upload callback.
     */
    private fun initFLog() {
        val config = FLogConfig(applicationContext)
                .setLogLevel(Log.VERBOSE)
                .setDuration((1000 * 30).toLong())
                .setDefaultCount(50)
                .setGzip(false)
                .setOnlineListener(object : LogOnlineListener() {
                    override fun uploadLogText(data: String, listener: UpLoadLogListener) {
                        Log.e("upLoadLog", "data==" + data)
                        // Empty or "[]" batches are not sent and the listener is never called for
                        // them. A failed upload also leaves the listener uncalled, and only a
                        // success calls onUploaded.
                        if (!TextUtils.isEmpty(data) && "[]" != data) {
                            ReadyService().uploadBatchLog(data, object : ReadyService.OnBatchUploadLogListener {
                                override fun onUploadSuccess() {
                                    listener.onUploaded()
                                }

                                override fun onUploadFailed() {}
                            })
                        }

                    }
                })
        FLog.init(config)

    }


    /**
     * Passes each trim level on to Glide so it can shrink its memory caches.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Logger.log("onTrimMemory level = " + level)
        Glide.get(this).trimMemory(level)
    }

    /**
     * Clears Glide's memory cache completely.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        Logger.log("onLowMemory ")
        Glide.get(this).clearMemory()
    }

}
