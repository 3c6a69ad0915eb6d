/*
 * Lets the signed-in user edit their nickname, birthday, gender and avatar, starting from the
 * shared user object held by Ready.getInstance(). onCreate fills the form from that user and wires
 * listeners: the date picker writes `birthday`, the radio group writes `sex`, and a chosen avatar
 * is uploaded at once. The done menu item runs submitUpdate, which posts only the attributes that
 * differ from the stored user, then refetches the profile, updates the shared user, broadcasts
 * action_user_info_changed and finishes. Back and up both go through confirmExit, which asks
 * before discarding name or birthday edits.
 */
package com.evmevex.ready.personal.ui

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.CommonDialog
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestUploadAvatar
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.jsonbean.PieUser
import com.evmevex.ready.login.SelectImageActivity

import java.util.Calendar

class EditInfoActivity : BaseActivity() {


    /**
     * Gender code: 0 means not set, 1 man, 2 woman. fillUserInfo loads the stored value, and the
     * radio listener overwrites it with 1 or 2.
     */
    var sex: Int? = 0

    /**
     * Holds the trimmed text of the name field, read again by both submitUpdate and confirmExit.
     */
    private var userName: String? = null

    /**
     * Stays null until a date is picked in the dialog, then holds DateUtil.toMillis of that date.
     * Both change checks treat null as "birthday untouched".
     */
    var birthday: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_info)
        findViewById<Toolbar>(R.id.toolbar_common).run {
            title = getString(R.string.ProfilePage_EditInfo)
        }
        setSupportActionBar(findViewById(R.id.toolbar_common))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Runs before the listeners below are attached, so its programmatic isChecked calls
        // neither show the tip bubble nor go through the checked-change listener.
        fillUserInfo()
        findViewById<ConstraintLayout>(R.id.cl_edit_info_avatar).setOnClickListener {
            // Request code 121 must match the branch in onActivityResult.
            SelectImageActivity.start(this, 121)
        }
        findViewById<ConstraintLayout>(R.id.cl_edit_info_birthday).setOnClickListener {
            showDatePickerDialog()
        }
        findViewById<RadioGroup>(R.id.radio_group_sex).setOnClickListener {
            showBubble(findViewById(R.id.cl_edit_info_sex), resources.getString(R.string.NewGuidePage_GengerTips))
        }
        // Every check change shows the gender tip and records 1 or 2. Any other id leaves `sex` as
        // it was.
        findViewById<RadioGroup>(R.id.radio_group_sex).setOnCheckedChangeListener { _, checkedId ->
            showBubble(findViewById(R.id.cl_edit_info_sex), resources.getString(R.string.RegisterPage_GenderTips))
            when (checkedId) {
                findViewById<RadioButton>(R.id.rb_sex_man).id -> sex = 1
                findViewById<RadioButton>(R.id.rb_sex_woman).id -> sex = 2
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Reuses the select_country_action menu. Its select_country_done item acts as the save
        // button in onOptionsItemSelected.
        menuInflater.inflate(R.menu.select_country_action, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                confirmExit()
                return true
            }
            R.id.select_country_done -> {
                submitUpdate()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Validates the name, works out what changed against the stored user, and sends one
     * user_update request. On success it chains into requestUserInfo, which closes the screen.
     */
    private fun submitUpdate() {
        userName = findViewById<EditText>(R.id.edit_edit_info_name).run {
            text.toString().trim()
        }
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.show(R.string.RegisterPage_FillUserName)
            return
        }
        // Both bounds come from integer resources and are inclusive. A name exactly as long as
        // either bound passes.
        if (userName!!.length < resources.getInteger(R.integer.name_min_len)
                || userName!!.length > resources.getInteger(R.integer.name_max_len)) {
            ToastUtil.show(R.string.RegisterPage_UserNameTips)
            return
        }
        // Requires a stored user with a non-null nickname; otherwise the `!!` on the null equals
        // result throws.
        val isNameChanged = !Ready.getInstance()?.user?.nickName?.equals(userName)!!
        val isBirthdayChanged = birthday != null && birthday != Ready.getInstance()?.user?.birthday
        // Gender counts as changed while it is still 0, even if it equals the stored 0. For
        // example, stored gender 0 and no pick gives isSexChanged true, so "2":0 is posted and the
        // early finish below is never reached.
        val isSexChanged = !Ready.getInstance()?.user?.gender?.equals(sex)!! || sex == 0
        // Nothing differs, so the screen closes without a request.
        if (!isBirthdayChanged && !isNameChanged && !isSexChanged) {
            finish()
            return
        }
        // attribute keys: "1" nickname, "4" birth date, "2" gender
        val userAttr = JSONObject()
        if (isNameChanged) {
            userAttr["1"] = userName
        }
        if (birthday != null && isBirthdayChanged) {
            userAttr["4"] = DateUtil.formatDateSlash(birthday!!)
        }
        if (isSexChanged) {
            userAttr["2"] = sex
        }
        // The loading indicator stays up through the follow-up profile fetch. Every path of both
        // requests hides it.
        showLoading2()
        // Sends a single "user_attr" parameter holding the JSON object as a string. The success
        // body is ignored, and the fresh profile is fetched instead.
        RequestFactory.postWithParams(RequestUrlUtil.getNavValue("user_update"), hashMapOf("user_attr" to userAttr.toString()), object : HttpHandleCodeCallBack<BaseResponse<String>?>() {
            override fun success(data: BaseResponse<String>?) {
                val baseResponse = data
                requestUserInfo()
            }

            override fun onErrorCode(code: Int) {
                hideLoading()
                // Code 2000009 gets the sensitive-information message. All other codes get the
                // generic commit-failed message.
                if (code != 2000009) {
                    ToastUtil.show(R.string.RegisterPage_CommitFailed)
                } else {
                    Logger.info("有敏感词!")
                    ToastUtil.show(R.string.AllPage_SensitiveInformation)
                }
            }

            override fun onException(resultResponse: ResultResponse?) {
                hideLoading()
                ToastUtil.show(R.string.RegisterPage_CommitFailed)
            }

        })
    }

    /**
     * Refetches the user's own profile after a successful update. Error and exception paths still
     * finish, because the update was already accepted.
     */
    private fun requestUserInfo() {
        RequestFactory.getWithCallback(RequestUrlUtil.getNavValue("user_self"), object : HttpHandleCodeCallBack<BaseResponse<PieUser>?>() {
            override fun success(data: BaseResponse<PieUser>?) {
                handleUserInfo(data)
            }

            override fun onErrorCode(code: Int) {
                hideLoading()
                finish()
            }

            override fun onException(resultResponse: ResultResponse?) {
                hideLoading()
                finish()
            }

            private fun handleUserInfo(baseResponse: BaseResponse<PieUser>?) {
                hideLoading()
                val pieUser = baseResponse?.dataInfo
                // If dataInfo is null or not a PieUser, loading is hidden but the activity stays
                // open.
                if (pieUser is PieUser) {
                    Ready.getInstance()?.user?.updateFromPieUser(pieUser)
                    // Lets other screens listening locally refresh their copy of the user.
                    LocalBroadcastManager.getInstance(this@EditInfoActivity).sendBroadcast(Intent("action_user_info_changed"))
                    finish()
                }
            }
        })
    }

    private fun fillUserInfo() {
        ImageUtil.displayCircleFallback(RequestUrlUtil.getResourceHeadPicUrl(Ready.getInstance()?.user?.headPic), findViewById(R.id.img_edit_info_avatar))
        // Inside this run block the receiver is the nickname string, so `length` below is the
        // nickname's length and puts the cursor at its end.
        Ready.getInstance()?.user?.nickName?.run {
            findViewById<EditText>(R.id.edit_edit_info_name).run {
                setText(Ready.getInstance()?.user?.nickName)
            }
            findViewById<EditText>(R.id.edit_edit_info_name).setSelection(length)
        }
        findViewById<TextView>(R.id.text_edit_info_birth).run {
            // Requires a stored birthday; a null one makes the `!!` throw.
            text = DateUtil.formatDateSlash(Ready.getInstance()?.user?.birthday!!)
        }

        // a gender that is already set can no longer be changed
        sex = Ready.getInstance()?.user?.gender
        // Gender 0 leaves the radios usable. Any other value locks them and checks the matching
        // button. Values other than 1 or 2 leave both unchecked.
        if (sex == 0) {
            findViewById<RadioButton>(R.id.rb_sex_man).isFocusable = true
            findViewById<RadioButton>(R.id.rb_sex_woman).isFocusable = true
            findViewById<RadioGroup>(R.id.radio_group_sex).isFocusable = true
            findViewById<RadioButton>(R.id.rb_sex_man).isClickable = true
            findViewById<RadioButton>(R.id.rb_sex_woman).isClickable = true
        } else {
            findViewById<RadioButton>(R.id.rb_sex_man).isFocusable = false
            findViewById<RadioButton>(R.id.rb_sex_woman).isFocusable = false
            findViewById<RadioGroup>(R.id.radio_group_sex).isFocusable = false
            findViewById<RadioButton>(R.id.rb_sex_man).isClickable = false
            findViewById<RadioButton>(R.id.rb_sex_woman).isClickable = false

            if (sex == 1) {
                findViewById<RadioButton>(R.id.rb_sex_man).isChecked = true
                findViewById<RadioButton>(R.id.rb_sex_woman).isChecked = false
            } else if (sex == 2) {
                findViewById<RadioButton>(R.id.rb_sex_man).isChecked = false
                findViewById<RadioButton>(R.id.rb_sex_woman).isChecked = true
            }
        }
    }

    private fun showDatePickerDialog() {
        // DatePicker months are zero-based, so the shown text adds 1 while toMillis receives the
        // raw month. Picking 5 March 1990 gives month 2 and the text "5-3-1990".
        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            val date = dayOfMonth.toString() + "-" + (month + 1) + "-" + year
            findViewById<TextView>(R.id.text_edit_info_birth).text = date
            birthday = DateUtil.toMillis(dayOfMonth, month, year)
        }, 2000, 0, 1)
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, 1968)
        // Calendar months are zero-based, so 1 here is February. The minimum is 1 February 1968,
        // keeping the current time of day.
        calendar.set(Calendar.MONTH, 1)
        calendar.set(Calendar.DATE, 1)
        datePickerDialog.datePicker.minDate = calendar.timeInMillis
        // No future dates can be chosen.
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
        datePickerDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked. A cancelled pick carries no path, so handleAvatarResult does
        // nothing.
        when (requestCode) {
            121 -> handleAvatarResult(data)
        }
    }

    private fun handleAvatarResult(data: Intent?) {
        // Path of the cropped image returned by SelectImageActivity.
        val avatarUri = data?.getStringExtra("croped_img_path")
        if (!TextUtils.isEmpty(avatarUri)) {
            showLoading2()
            // The local image is shown before the upload finishes.
            ImageUtil.displayCirclePlaceholder(avatarUri!!, findViewById(R.id.img_edit_info_avatar))
            // The upload runs separately from submitUpdate. On success it broadcasts the same
            // user-changed action so other screens reload the avatar.
            RequestUploadAvatar(avatarUri, object : RequestUploadAvatar.OnUploadAvataerCallback {
                override fun onSuccess() {
                    hideLoading()
                    LocalBroadcastManager.getInstance(this@EditInfoActivity).sendBroadcast(Intent("action_user_info_changed"))
                    ToastUtil.show(R.string.RegisterPage_PhotoUploadSucess)
                }

                override fun onFailure() {
                    hideLoading()
                    ToastUtil.show(R.string.RegisterPage_PhotoUploadFailed)
                }

            })
        }
    }

    override fun onBackPressed() {
        confirmExit()
    }

    /**
     * Only name and birthday edits trigger the discard prompt. A gender pick alone closes the
     * screen without asking, and the avatar is already uploaded by then.
     */
    private fun confirmExit() {
        userName = findViewById<EditText>(R.id.edit_edit_info_name).run {
            text.toString().trim()
        }
        val isNameChanged = !Ready.getInstance()?.user?.nickName?.equals(userName)!!
        val isBirthdayChanged = birthday != null && birthday != Ready.getInstance()?.user?.birthday
        if (isNameChanged || isBirthdayChanged) {
            val commonDialog = CommonDialog.Builder(this@EditInfoActivity).apply {
                setMessageRes(R.string.EditProfilePage_GiveUpEdit_Msg)
                setPositiveButton(R.string.EditProfilePage_GiveUpEdit, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        finish()
                    }
                })
                setNegativeButton(R.string.ChatPage_Cancel, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {

                    }
                })
            }.create(false)
            // The dialog is shown only if the builder returns one.
            if (commonDialog != null) {
                commonDialog.show()
            }
        } else {
            finish()
        }
    }

    /**
     * Shows a transient hint under contentView. post defers it until the anchor is laid out. The
     * popup is full width (-1) and wraps its height (-2), and it dismisses itself after 2000 ms.
     */
    private fun showBubble(contentView: View, content: String) {
        contentView.post {
            val popupContent = View.inflate(this@EditInfoActivity, R.layout.layout_info_bubble, null)
            popupContent.findViewById<TextView>(R.id.tv_bubble_hint).text = content
            val popupWindow = PopupWindow(popupContent, -1, -2)
            popupWindow.isOutsideTouchable = true
            popupWindow.setBackgroundDrawable(BitmapDrawable())
            popupWindow.isFocusable = false
            popupWindow.setOnDismissListener {

            }
            val position = IntArray(2)
            contentView.getLocationOnScreen(position)
            popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
            popupWindow.showAsDropDown(contentView)
            popupContent.postDelayed({
                popupWindow.dismiss()
            }, 2000)
        }
    }

    companion object {
        /**
         * A null context does nothing.
         */
        fun start(context: Context?) {
            context?.run {
                startActivity(Intent(this, EditInfoActivity::class.java))
            }
        }
    }
}
