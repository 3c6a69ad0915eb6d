/*
 * Provides a bottom sheet in which the user picks where to share. onCreate inflates the layout
 * into a transparent window that fills the screen and is anchored at the bottom. It then wires the
 * four network buttons, the more icon and the root layout to one click handler. onClick builds a
 * ShareHelp on first use, passing this dialog as its ShareListener, and starts the action for the
 * chosen target; a tap on the root layout dismisses the dialog. Share callbacks only log, except
 * onNotInstalled, which shows a toast.
 */
package com.evmevex.ready.web.invitation

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.sysadex.share.common.Platform
import com.sysadex.share.common.ShareListener
import com.evmevex.ready.R
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.message.ShareHelp

class ShareDialog(private val activity: Activity) : Dialog(activity, R.style.MyDialog), View.OnClickListener, ShareListener {

    /**
     * Created on the first click and reused for later clicks, with this dialog receiving its
     * callbacks.
     */
    private var shareHelper: ShareHelp? = null
    private var contentView: View? = null

    constructor(activity: Activity, invitationCode: String) : this(activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentView = View.inflate(context, R.layout.share_dialog, null)
        setContentView(contentView!!)
        setCancelable(true)
        // The back key cancels the dialog, but Dialog's outside-touch handling does not; taps on
        // the root layout close it through onClick instead.
        setCanceledOnTouchOutside(false)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.BottomDialogAnim)
        window?.setBackgroundDrawableResource(R.color.transparent)
        // The window attributes are changed after setContentView and written back, so the window
        // fills the screen both across and down.
        val lp = window!!.attributes
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT
        lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = lp

        initView()

        bindClickListeners(contentView!!)


    }

    private fun initView() {
    }

    fun bindClickListeners(view: View) {
        // Dialog.findViewById searches the content view set in onCreate, so this must run after
        // setContentView.
        val prompt = findViewById<TextView>(R.id.tv_prompt)
        prompt.visibility = View.GONE

        view.findViewById<TextView>(R.id.rb_facebook).setOnClickListener(this)
        view.findViewById<TextView>(R.id.rb_whats_app).setOnClickListener(this)
        view.findViewById<TextView>(R.id.rb_twitter).setOnClickListener(this)
        view.findViewById<TextView>(R.id.rb_messenger).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_more).setOnClickListener(this)
        // This is the only click that dismisses the dialog; the other targets leave it open while
        // sharing starts.
        findViewById<RelativeLayout>(R.id.rl_root).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // A ShareHelp built on an earlier click is reused, so repeated taps share the same helper
        // and listener.
        if (shareHelper == null) {
            shareHelper = ShareHelp(activity, this)
        }
        when (v.id) {
            R.id.iv_more -> {
                shareHelper?.createSystemAction()
            }
            R.id.rb_facebook -> {
                shareHelper?.createFacebookAction()
            }
            R.id.rb_whats_app -> {
                shareHelper?.createWhatsAppAction()
            }
            R.id.rb_twitter -> {
                shareHelper?.createTwitterAction()
            }
            R.id.rb_messenger -> {
                shareHelper?.createMessengerAction()
            }
            R.id.rl_root -> {
                dismiss()
            }
            else -> {

            }
        }

    }

    override fun onStart(platform: Platform?) {
        Log.e("ShareDialog", "Share onStart")
    }

    override fun onSuccess(platform: Platform?) {
        Log.e("ShareDialog", "Share onSuccess")
    }

    override fun onError(platform: Platform?) {
        Log.e("ShareDialog", "Share onError")
    }

    override fun onCancel(platform: Platform?) {
        Log.e("ShareDialog", "Share onCancel")
    }

    /**
     * Of all the callbacks, only this one tells the user anything, through a toast.
     */
    override fun onNotInstalled(platform: Platform?) {
        ToastUtil.showToast(R.string.InvitationPage_ToastTryOthers)
    }


}
