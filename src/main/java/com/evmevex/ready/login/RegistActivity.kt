/*
 * Runs the registration form: it pre-fills from the global Ready user, collects avatar, gender,
 * name, birthday, country and an optional invite code into the local ReadyUser, validates them,
 * and sends them through RegistService. initViews and bindNameWatcher attach listeners that write
 * each field into user as it changes. That is why onCreate must call them before fillFormFromUser,
 * whose setText and isChecked calls pass through those same listeners. The avatar comes either
 * from the pre-existing headPic, which is downloaded and re-uploaded on a worker thread, or from
 * request 1002. The country comes from request 1001. A successful submit opens MainActivity and
 * finishes this screen.
 */
package com.evmevex.ready.login

import android.app.DatePickerDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.adjust.AdjustHelper
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.requets.RequestUploadAvatar
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.KeyboradUtil
import com.evmevex.ready.base.utils.ThreadUtil
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.home.ui.MainActivity
import com.evmevex.ready.login.servie.RegistService
import com.evmevex.ready.xinge.XGManager

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_regist.*

import org.json.JSONObject

class RegistActivity : BaseActivity() {

    /**
     * Working copy of the form values that submitRegist validates and serialises. It is kept
     * separate from Ready.instance?.user, which is only read to pre-fill.
     */
    val user = ReadyUser()

    private val registService = RegistService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        bindNameWatcher()
        fillFormFromUser()
    }

    private fun initViews () {
        setContentView(R.layout.activity_regist)
        toolbar?.navigationIcon?.setColorFilter(ContextCompat.getColor(this, R.color.brown_5c4406), PorterDuff.Mode.MULTIPLY)
        toolbar?.setNavigationOnClickListener { finish() }

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        btn_regist_submit.setOnClickListener {
            submitRegist()
        }

        input_layout_regist_birthday_mask.setOnClickListener {
            showBirthdayPicker()
        }

        input_layout_regist_country_mask.setOnClickListener {
            SelectCountryActivity.start(this@RegistActivity, 1001)
        }

        // Writes the chosen gender code into user and resets the tip from the red error style that
        // submitRegist applies back to the normal brown hint.
        radio_group_regist_gender.setOnCheckedChangeListener { _, checked ->
            when (checked) {
                R.id.radio_regist_male -> {
                    user.gender = ReadyUser.maleCode
                    text_regist_gender_tip.setText(getString(R.string.RegisterPage_GenderTips))
                    text_regist_gender_tip.setTextColor(resources.getColor(R.color.brown_5c4406))
                }
                R.id.radio_regist_female -> {
                    user.gender = ReadyUser.femaleCode
                    text_regist_gender_tip.setText(getString(R.string.RegisterPage_GenderTips))
                    text_regist_gender_tip.setTextColor(resources.getColor(R.color.brown_5c4406))
                }
            }
        }

        parent_regist_avatar.setOnClickListener {
            SelectImageActivity.start(this@RegistActivity, 1002)
        }

        // Tapping empty space hides the keyboard; the invite-code field is passed only to supply a
        // window token.
        rl_regist_root.setOnClickListener {
            KeyboradUtil.hideKeyboard(edit_regist_invite_code)
        }
        pasteInviteCode()
    }

    /**
     * Keeps user.nickName equal to the trimmed field text. It clears the error once the length
     * reaches name_min_len but never sets an error itself; submitRegist does that.
     */
    private fun bindNameWatcher () {
        edit_regist_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                // The Editable is force-unwrapped, so a null text would throw here.
                val trim = text!!.toString().trim()
                user.nickName = trim
                val minLen = resources.getInteger(R.integer.name_min_len)
                if (trim.length >= minLen) {
                    input_layout_regist_name.isErrorEnabled = false
                }

            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    /**
     * Requires Ready.instance and its user to be non-null, since the gender, birthday and nickname
     * reads are force-unwrapped and throw otherwise.
     */
    private fun fillFormFromUser () {
        // Goes through the name watcher, so user.nickName becomes the trimmed value; the check
        // further down then overwrites it with the untrimmed global nickname.
        edit_regist_name.setText(Ready.instance?.user?.nickName)
        // The field shows the global nation, while user.country is copied from the separate
        // country value below.
        edit_regist_country.setText(Ready.instance?.user?.nation)

        //gender
        val gender = Ready.instance?.user?.gender!!
        // A negative gender is treated as unset and leaves both radios unchecked. Checking a radio
        // fires the group listener, which also stores the code in user.
        val couldSetGender = gender >= 0
        if (couldSetGender) {
            val g = Ready.instance?.user?.gender
            when(g) {
                ReadyUser.maleCode -> {
                    radio_regist_male.isChecked = true
                }
                ReadyUser.femaleCode -> {
                    radio_regist_female.isChecked = true
                }
            }
        }

        //birthday
        val unsetBirthday = Ready.instance?.user?.isBirthdayUnset()!!
        // The global birthday value is both formatted for display and copied unchanged into user.
        if (!unsetBirthday) {
            val birthday = Ready.instance?.user?.birthday!!
            val formatDateSlash = DateUtil.formatDateSlash(birthday)
            edit_regist_birthday.setText(formatDateSlash)
            user.birthday = Ready.instance?.user?.birthday!!
        }

        val third_name = Ready.instance?.user?.nickName
        if (!TextUtils.isEmpty(third_name)) {
            user.nickName = Ready.instance?.user?.nickName!!
        }

        val country = Ready.instance?.user?.country
        if (!TextUtils.isEmpty(country)) {
            user.country = Ready.instance?.user?.country!!
        }
        loadAvatar()
    }

    /**
     * Runs only when the global user already has a headPic. It downloads that image, then uploads
     * the bitmap through UploadThirdAvatar on ThreadUtil's executor. The avatar tap stays disabled
     * and the spinner shows until either callback restores the UI.
     */
    private fun loadAvatar () {
        val third_avatar = Ready.instance?.user?.headPic
        if (!TextUtils.isEmpty(third_avatar)) {
            parent_regist_avatar.isEnabled = false
            progress_regist.visibility = View.VISIBLE
            img_regist_camera.visibility = View.GONE
            ImageUtil.loadBitmap(
                third_avatar,
                object : ImageUtil.OnLoadBitmapCallBack {
                    override fun onLoadFailed() {
                        parent_regist_avatar.isEnabled = true
                        progress_regist.visibility = View.GONE
                        img_regist_camera.visibility = View.VISIBLE
                        ToastUtil.showToast(R.string.RegisterPage_PhotoUploadFailed)
                    }

                    override fun onLoadSuccess(bitmap: Bitmap) {
                        ThreadUtil.execute(UploadThirdAvatar(
                            bitmap,
                            object : RequestUploadAvatar.OnUploadAvataerCallback {
                                // Upload callbacks are marshalled back with runOnUiThread because
                                // they touch views.
                                override fun onFailure() {
                                    runOnUiThread {
                                        parent_regist_avatar.isEnabled = true
                                        progress_regist.visibility = View.GONE
                                        img_regist_camera.visibility = View.VISIBLE

                                        ToastUtil.showToast(R.string.RegisterPage_PhotoUploadFailed)
                                    }
                                }

                                override fun onSuccess() {
                                    runOnUiThread {
                                        parent_regist_avatar.isEnabled = true
                                        img_regist_camera.visibility = View.GONE
                                        progress_regist.visibility = View.GONE
                                        val third_avatar = Ready.instance?.user?.headPic
                                        val url = RequestUrlUtil.getResourceHeadPicUrl(third_avatar)
                                        ImageUtil.displayCircleFallback(url, img_regist_avatar)

                                        // Only this success path fills user.headPic for a
                                        // pre-existing avatar, so submitRegist stays blocked on
                                        // the avatar check until the re-upload succeeds.
                                        user.headPic = Ready.instance?.user?.headPic
                                    }
                                }
                            }
                        ))
                    }
                }
            )
        }

    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so only one error is shown at
     * a time. The order is avatar, gender, empty name, name length, birthday, then country.
     */
    private fun submitRegist () {
        val headPic = user.headPic
        if (TextUtils.isEmpty(headPic)) {
            ToastUtil.showToast(R.string.RegisterPage_UploadPhoto)
            return
        }
        val genderUnset = user.isGenderUnset()
        if (genderUnset) {
            text_regist_gender_tip.setText(getString(R.string.RegisterPage_FillGender))
            text_regist_gender_tip.setTextColor(resources.getColor(R.color.red_FF7A7A))
            return
        }
        val nickName = user.nickName
        if (TextUtils.isEmpty(nickName)) {
            input_layout_regist_name.error = getString(R.string.RegisterPage_FillUserName)
            return
        }

        val min = resources.getInteger(R.integer.name_min_len)
        val max = resources.getInteger(R.integer.name_max_len)
        // Compares the stored trimmed length against the inclusive range
        // name_min_len..name_max_len from resources.
        if (nickName!!.length < min || nickName.length > max) {
            input_layout_regist_name.error =
                getString(R.string.RegisterPage_UserNameTips)
            return
        }
        val birthdayUnset = user.isBirthdayUnset()
        if (birthdayUnset) {
            input_layout_regist_birthday.error =
                getString(R.string.RegisterPage_FillBirthday)
            return
        }
        val country = user.country
        if (TextUtils.isEmpty(country)) {
            input_layout_regist_country.error =
                getString(R.string.RegisterPage_SelectCountry)
            return
        }
        val eitText = edit_regist_invite_code.text

        //regist

        btn_regist_submit.isEnabled = false
        showLoading2()

        // Fields are keyed by numeric strings. For example, a male user named "Ann" born on 5
        // March 2000 gives "1" → "Ann", "2" → the male code as text, and "4" → DateUtil's slash
        // format of the birthday. The country goes under "18".
        val attr = JSONObject()
        attr.put("1", user.nickName)
        attr.put("2", user.gender.toString())
        attr.put("4", DateUtil.formatDateSlash(user.birthday))
        attr.put("18", user.country)

        // The invite code is sent under "17" only when the field is non-empty; it is not
        // validated.
        if (!TextUtils.isEmpty(eitText)) {
            attr.put("17", eitText)
        }

        val attrString = attr.toString()

        val registStart = System.currentTimeMillis()
        registService.initUser(attrString, object : RegistService.OnInitUserCallBack {
            override fun onSuccess() {
                // Reports elapsed milliseconds since registStart, measured just before the
                // request.
                DataPointNew.reportRegistSuccess(System.currentTimeMillis()-registStart)
                hideLoading()
                btn_regist_submit.isEnabled = true
                XGManager.register(this@RegistActivity)
                MainActivity.start(this@RegistActivity, true)
                AdjustHelper.trackUserEvent()
                finish()
            }

            override fun onError(errorCode : Int) {
                btn_regist_submit.isEnabled = true
                hideLoading()
                showRegistError(errorCode)
                //上报注册失败
                DataPointNew.reportRegistFailed(errorCode, attrString)
            }
        })
    }

    /**
     * Only 1000021 selects a different toast. Every other code, 2000009 included, keeps the
     * generic commit-failed message.
     */
    private fun showRegistError(error: Int) {
        var message = R.string.RegisterPage_CommitFailed
        when(error) {
            1000021 -> {
                message = R.string.ToastTips_RegisterLimitted
            }
            2000009 -> {

            }
        }
        ToastUtil.showToast(message)
    }

    private fun showBirthdayPicker () {
        val listener = object : DatePickerDialog.OnDateSetListener {
            // DatePicker months are zero-based, so the display adds one while DateUtil.toMillis
            // receives the raw month. For example, picking 5 March 2000 gives day 5 and month 2,
            // shown as "5/3/2000".
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {

                val selectedBirthday = "$day/${month + 1}/$year"
                edit_regist_birthday.setText(selectedBirthday)
                input_layout_regist_birthday.isErrorEnabled = false

                logInfo("user select birthday $selectedBirthday")


                val timestamp = DateUtil.toMillis(day, month, year)
                logInfo("user select birthday date2Timestamp $timestamp")
                user.birthday = timestamp
            }

        }
        // The dialog opens on 1 January 2000 (month index 0).
        val showDate = 2000
        val showMonth = 0
        val showDay = 1
        val dialog = DatePickerDialog(
            this,
            listener,  showDate, showMonth, showDay
        )
        val minDate = Calendar.getInstance()
        minDate.set(Calendar.YEAR, 1968)
        // Calendar months are zero-based, so index 1 makes the earliest selectable day 1 February
        // 1968.
        minDate.set(Calendar.MONTH, 1)
        minDate.set(Calendar.DAY_OF_MONTH, 1)
        dialog.datePicker.minDate = minDate.timeInMillis

        // Dates after the current moment cannot be picked.
        dialog.datePicker.maxDate = System.currentTimeMillis()

        dialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val itemId = item?.itemId
        when (itemId) {
            // The up button leads back to LoginActivity instead of just closing this screen.
            android.R.id.home -> {
                LoginActivity.start(this)
                finish()
                return true
            }
            else -> {return super.onOptionsItemSelected(item)}
        }
    }

    /**
     * Dispatches on the request codes passed to SelectCountryActivity (1001) and
     * SelectImageActivity (1002); resultCode is not inspected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            1001 -> {
                input_layout_regist_country.isErrorEnabled = false
                // With no data or an empty name, the method returns early, before
                // super.onActivityResult runs. The error state was already cleared one line
                // earlier.
                val countryName = data?.getStringExtra("country_name")
                if (TextUtils.isEmpty(countryName)) {
                    return
                }
                edit_regist_country.setText(countryName)
                // The display name and the stored code come from separate extras; if the name is
                // present but country_code is absent, the force-unwrap throws.
                user.country = data?.getStringExtra("country_code")!!
            }
            1002 -> {
                onRecAvatarFromCrop(data)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Sets user.headPic to the local cropped path before the upload finishes. The submit check
     * therefore passes immediately, and an upload failure only shows a toast without clearing the
     * path.
     */
    private fun onRecAvatarFromCrop(data: Intent?) {
        val croppedPath = data?.getStringExtra("croped_img_path")
        if (!TextUtils.isEmpty(croppedPath)) {
            user.headPic = croppedPath
            ImageUtil.displayCirclePlaceholder(croppedPath!!, img_regist_avatar)
            img_regist_camera.visibility = View.GONE
            RequestUploadAvatar(croppedPath, object : RequestUploadAvatar.OnUploadAvataerCallback{
                override fun onFailure() {
                    ToastUtil.showToast(R.string.RegisterPage_PhotoUploadFailed)
                }

                override fun onSuccess() {
                    ToastUtil.showToast(R.string.RegisterPage_PhotoUploadSucess)
                }
            })
        }
    }

    companion object

    /**
     * Pre-fills the invite code from the first clipboard item when its text contains "READY:".
     * Every occurrence of that prefix is removed, so "READY:AB12" becomes "AB12".
     */
    fun pasteInviteCode() {
        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val data = cmb.primaryClip

        if (data != null) {
            val item = data.getItemAt(0)

            if (item != null) {
                val text = item.text
                if (!TextUtils.isEmpty(text)) {
                    val txt = text.toString()
                    Log.e("RegistActivity", "剪贴板数据 text = " + txt)

                    if (txt.contains("READY:")) {
                        val replace = txt.replace("READY:", "")
                        edit_regist_invite_code.setText(replace)
                    }
                }
            }
        }
    }
}
