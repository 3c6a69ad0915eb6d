/*
 * Collects a country, a user name and an optional invite code, then sends them to RegistService to
 * finish setting up the account. The country reaches showCountry by two paths: a LocationService
 * lookup started in onCreate, and the SelectCountryActivity result handled in onActivityResult.
 * Either path stores countryCode. submitRegistration checks its fields in a fixed order and then
 * builds a JSON payload. It disables the done button until one of the callbacks runs; both
 * callbacks re-enable it. Opening the screen also fills the invite code from the clipboard, and if
 * the user already has a head picture, it is loaded and handed on for upload.
 */
package com.evmevex.ready.login

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.adjust.AdjustHelper
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.utils.KeyboradUtil
import com.evmevex.ready.base.utils.ThreadUtil
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.extension.loadFlag
import com.evmevex.ready.home.ui.MainActivity
import com.evmevex.ready.login.servie.LocationService
import com.evmevex.ready.login.servie.RegistService
import com.evmevex.ready.xinge.XGManager
import org.json.JSONObject

class RegistEasyActivity : BaseActivity() {
    /**
     * Stays null until showCountry receives a non-empty code, and submitRegistration will not
     * proceed while it is empty.
     */
    private var countryCode: String? = null
    private var inviteCodeInput: EditText? = null
    private var userNameInput: EditText? = null
    private var flagImage: ImageView? = null
    private val registService = RegistService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_regist_easy)
        this.flagImage = findViewById(R.id.img_flag_regist_easy)
        this.inviteCodeInput = findViewById(R.id.edit_invite_code_regist_easy)
        this.userNameInput = findViewById(R.id.edit_regist_easy_user_name)
        val locationService = LocationService()
        // onLocationUnavailable does nothing, so if the lookup fails the country stays unset until
        // the user picks one.
        locationService.requestLocation(object : LocationService.OnLocationCallBack {
            override fun onLocationUnavailable() {}

            override fun onLocationResolved(country: String) {
                this@RegistEasyActivity.showCountry(country)
            }
        })
        fillInviteCodeFromClipboard()
        // With a nickname already present, the name row is hidden but the field is still filled,
        // so submitRegistration checks and sends that nickname.
        if (!TextUtils.isEmpty(Ready.instance?.user?.nickName)) {
            findViewById<View>(R.id.rl_name_regist_easy).visibility = View.GONE
            this.userNameInput?.setText(Ready.instance?.user?.nickName!!)
        }
        findViewById<View>(R.id.text_select_country_regist_easy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // 996 is the request code that onActivityResult matches to read the picked
                // country.
                SelectCountryActivity.start(this@RegistEasyActivity, 996)
            }
        })
        findViewById<View>(R.id.btn_regist_easy_done).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@RegistEasyActivity.submitRegistration()
            }
        })
        findViewById<View>(R.id.view_back_regist_easy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Back is routed to Ready.exit() instead of only finishing this activity.
                Ready.exit()
            }
        })
        uploadThirdAvatar()
    }

    private fun showCountry(countryCode: String) {
        if (TextUtils.isEmpty(countryCode)) {
            return
        }
        this.countryCode = countryCode
        // Both the location path and the picker path arrive here, and the empty check above keeps
        // any earlier choice when the code is blank.
        this.flagImage?.loadFlag(countryCode)
        (findViewById<View>(R.id.text_country_name) as TextView).text = Ready.instance?.globalNav?.getCountryByCode(countryCode)
    }

    private fun uploadThirdAvatar() {
        val headPic = Ready.instance?.user?.headPic
        // With no head picture there is nothing to load or upload.
        if (TextUtils.isEmpty(headPic)) {
            return
        }
        ImageUtil.loadBitmap(headPic, object : ImageUtil.OnLoadBitmapCallBack {
            override fun onLoadSuccess(bitmap: Bitmap) {
                // The loaded bitmap is wrapped in UploadThirdAvatar with a null second argument
                // and passed to ThreadUtil.execute.
                ThreadUtil.execute(UploadThirdAvatar(bitmap, null))
            }

            override fun onLoadFailed() {}
        })
    }

    private fun submitRegistration() {
        if (TextUtils.isEmpty(this.countryCode)) {
            ToastUtil.show(R.string.RegisterPage_SelectCountry)
            return
        }
        val userName = this.userNameInput?.text.toString()
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.show(R.string.RegisterPage_FillUserName)
            KeyboradUtil.hideKeyboard(this.userNameInput)
            return
        }
        val userNameMinLen = resources.getInteger(R.integer.name_min_len)
        val userNameMaxLen = resources.getInteger(R.integer.name_max_len)
        // Both bounds are inclusive, so a name whose length equals the minimum or the maximum
        // passes.
        if (userName.length < userNameMinLen || userName.length > userNameMaxLen) {
            ToastUtil.show(R.string.RegisterPage_UserNameTips)
            KeyboradUtil.hideKeyboard(this.userNameInput)
            return
        }
        // Disabling the button blocks a second submit while the request is pending, and each
        // callback turns it back on.
        findViewById<View>(R.id.btn_regist_easy_done).setEnabled(false)
        showLoading2()
        // Attribute keys: "1" user name, "18" country code, "17" optional invite code
        val json = JSONObject()
        json.put("1", userName)
        json.put("18", this.countryCode)
        val inviteCode = this.inviteCodeInput?.text.toString()
        if (!TextUtils.isEmpty(inviteCode)) {
            json.put("17", inviteCode)
        }
        val data = json.toString()
        // The start time lets the success callback report how long registration took.
        val time = System.currentTimeMillis()
        this.registService.initUser(data, object : RegistService.OnInitUserCallBack {
            override fun onSuccess() {
                findViewById<View>(R.id.btn_regist_easy_done).setEnabled(true)
                hideLoading()
                DataPointNew.reportRegistSuccess(System.currentTimeMillis() - time)
                XGManager.register(Ready.instance!!)
                MainActivity.start(this@RegistEasyActivity, true)
                AdjustHelper.trackUserEvent()
                // Finishing here means leaving MainActivity does not return to this form.
                finish()
            }

            override fun onError(code: Int) {
                findViewById<View>(R.id.btn_regist_easy_done).setEnabled(true)
                hideLoading()
                // The failure report carries both the error code and the exact JSON that was sent.
                DataPointNew.reportRegistFailed(code, data)
                ToastUtil.show(R.string.RegisterPage_CommitFailed)
            }
        })
    }

    // Pre-fills the invite code when the clipboard holds text carrying the "READY:" prefix
    private fun fillInviteCodeFromClipboard() {
        val clipboard = this.getSystemService("clipboard") as ClipboardManager
        val primaryClip = clipboard.primaryClip ?: return
        // Only the first clip item is looked at.
        val item = primaryClip.getItemAt(0)
        if (item != null) {
            if (!TextUtils.isEmpty(item.text)) {
                val text = item.text.toString()
                if (text.contains("READY:")) {
                    // Every occurrence of the prefix is removed, so "READY:AB12" becomes "AB12".
                    inviteCodeInput?.setText(text.replace("READY:", ""))
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the country_code extra matters here, and a missing or empty code leaves the current
        // country in place.
        if (requestCode == 996) {
            val code = data?.getStringExtra("country_code")
            if (!TextUtils.isEmpty(code)) {
                this.showCountry(code!!)
            }
        }
    }

    companion object {
        /**
         * A null activity is ignored and nothing is started.
         */
        fun start(activity: Activity?) {
            if (activity != null) {
                activity.startActivity(Intent(activity, RegistEasyActivity::class.java))
            }
        }
    }
}
