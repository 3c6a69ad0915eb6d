/*
 * A bottom-anchored input popup with a title, a text field, cancel and confirm buttons, that hands
 * the typed text to a listener. The constructors only gather settings (title, hint, length limit,
 * initial text). show() applies them, dims the host window and raises the keyboard. It also
 * resizes a spacer view to the keyboard height so the panel stays above the keyboard. A
 * TextWatcher keeps the confirm button enabled only for non-blank text and cuts input back to the
 * limit. dismiss() restores the window brightness on every close path.
 */
package com.evmevex.ready.base

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.evmevex.ready.R
import com.evmevex.ready.base.utils.KeyboradUtil
import com.evmevex.ready.base.utils.SoftKeyBoardListener
import com.evmevex.ready.base.utils.ToastUtil

/**
 * Needs an Activity context, because show() anchors to the Activity's content view and dims its
 * window.
 */
class InputPopupWindow : PopupWindow {
    private val inputEdit: EditText
    private val titleView: TextView
    private val bottomView: ImageView
    private val confirmView: ImageView
    private val confirmClickView: ImageView
    /**
     * Upper bound on the text length; the watcher truncates anything longer back to this many
     * characters.
     */
    private var maxLength   = 280
    private var hint = ""
    private var initialText = ""

    private val context: Context
    val popupView: View
    private val activity: Activity?

    private var confirmEnabled = false

    /**
     * Variant with a hint and a custom length limit; both take effect only when show() is called.
     */
    constructor(context: Context, title: String?, hint: String, maxLength: Int, listener: OnConfirmClickListener?):
            this(context, title, listener) {
        this.hint = hint
        this.maxLength = maxLength
    }

    /**
     * Variant that pre-fills the field; the text is inserted in show(), not here.
     */
    constructor(context: Context, title: String?, input: String, listener: OnConfirmClickListener?):
            this(context, title, listener) {
        this.initialText = input
        this.maxLength   = maxLength
    }

    constructor(context: Context, title: String?, listener: OnConfirmClickListener?) : super(context) {
        this.context = context
        popupView    = LayoutInflater.from(context).inflate(R.layout.pop_input, null, false)
        // A non-Activity context fails this cast, so the popup cannot be built from an application
        // context.
        activity     = (context as Activity)

        inputEdit        = popupView.findViewById(R.id.et_input)
        titleView        = popupView.findViewById(R.id.tv_title)
        bottomView       = popupView.findViewById(R.id.iv_bottom)
        confirmView      = popupView.findViewById(R.id.iv_confirm)
        confirmClickView = popupView.findViewById(R.id.iv_confirm_click)

        setContentView(popupView)
        setBackgroundDrawable(ColorDrawable(0))
        height = RelativeLayout.LayoutParams.WRAP_CONTENT
        width  = RelativeLayout.LayoutParams.MATCH_PARENT
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))

        titleView.text = title

        popupView.findViewById<ImageView>(R.id.iv_cancle_click).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                }
            }
        )

        // Closes first, then reports the current text, so the listener runs after the window has
        // been dismissed.
        confirmClickView.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                    listener?.onConfirm(inputEdit.text.toString())
                }
            }
        )
        // Confirm starts disabled because the field starts empty; the watcher turns it on once
        // text appears.
        confirmClickView.isClickable = false

        inputEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Blank text (empty or whitespace only) greys the confirm icon to 40% and blocks
                // clicks.
                if (s.isNullOrBlank()) {
                    confirmEnabled = false
                    confirmView.alpha = 0.4f
                    confirmClickView.isClickable = confirmEnabled
                } else {
                    // Switches on only at the disabled-to-enabled change, so the alpha and
                    // clickable state are not reset on every keystroke.
                    if (s.isNotEmpty() && !confirmEnabled) {
                        confirmEnabled = true
                        confirmView.alpha = 1f
                        confirmClickView.isClickable = confirmEnabled
                    }
                }

                // With maxLength 280, a 281st character lands here, the text is cut to 280, the
                // cursor goes to the end and a toast is shown. The setText re-enters this watcher,
                // but the shorter text skips this branch.
                if (s!!.isNotEmpty() && s.length > maxLength) {
                    val newContent = s.toString().substring(0, maxLength)
                    inputEdit.setText(Editable.Factory.getInstance().newEditable(newContent))
                    inputEdit.setSelection(inputEdit.text.toString().length)
                    ToastUtil.showToast(R.string.FeedBackPage_ToastTips)
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun show() {
        inputEdit.hint = hint
        // The filter allows one character over the limit, so the watcher can see the overflow and
        // show its toast instead of the input silently stopping.
        inputEdit.filters = arrayOf(InputFilter.LengthFilter(maxLength + 1))
        // Made focusable before showing so the EditText can take keyboard input inside the popup.
        isFocusable = true
        showAtLocation(activity?.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)

        // Dims the whole Activity window to half opacity while the popup is open; dismiss() sets
        // it back to 1.
        val lp = activity?.window?.attributes
        lp?.alpha = 0.5f
        activity?.window?.attributes = lp

        // Hidden for 300 ms while the keyboard opens, so the panel appears only after the layout
        // has shifted.
        popupView.visibility = View.INVISIBLE
        KeyboradUtil.showKeyboard(inputEdit)
        popupView.postDelayed(object : Runnable {
            override fun run() {
                popupView.visibility = View.VISIBLE
            }
        }, 300)

        // The spacer under the panel takes the keyboard height when the keyboard shows and
        // collapses to 0 when it hides, keeping the input above the keyboard.
        SoftKeyBoardListener.addKeyboardListener(activity?.window,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun onKeyboardShown(height: Int) {
                    val params = bottomView.layoutParams
                    params.height = height
                    bottomView.layoutParams = params
                }

                override fun onKeyboardHidden(height: Int) {
                    val params = bottomView.layoutParams
                    params.height = 0
                    bottomView.layoutParams = params
                }
            }
        )

        // Set last so the watcher runs on the pre-filled text and enables confirm right away; the
        // cursor goes after the last character.
        if (!TextUtils.isEmpty(initialText)) {
            inputEdit.setText(initialText)
            inputEdit.setSelection(initialText.length)
        }
    }

    /**
     * Both the cancel and confirm buttons pass through here, so the window brightness is always
     * restored.
     */
    override fun dismiss() {
        super.dismiss()
        val lp = activity?.window?.attributes
        lp?.alpha = 1f
        activity?.window?.attributes = lp
    }

    interface OnConfirmClickListener {

        fun onConfirm(text: String)
    }
}
