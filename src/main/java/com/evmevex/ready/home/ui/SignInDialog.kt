/*
 * A full-screen dialog for a seven-day sign-in calendar with a front face (the day tiles) and a
 * back face (the rewards just earned). The first constructor shows a progress overlay and asks
 * WalletService for sign-in info. The callback, with method code 11, stores the index, state and
 * id, then builds both rows of tiles. Signing in from the button or today's tile returns method
 * code 12, which reveals and animates the back face, plays confetti, shows the amounts and pushes
 * new balances to the user and to a local broadcast. The second constructor skips the request and
 * opens straight on the back face with amounts the caller gives.
 */
package com.evmevex.ready.home.ui

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.base.widget.CircleConstraintLayout
import com.evmevex.ready.base.widget.ReadySvageImageView
import com.evmevex.ready.extension.playSvga
import com.evmevex.ready.jsonbean.RewardBean
import com.evmevex.ready.jsonbean.SignInInfoBean
import com.evmevex.ready.wallet.service.WalletService

import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

/**
 * Acts as its own WalletService callback, so every request started here reports back through
 * onSuccess, onError or onRequestException.
 */
class SignInDialog : Dialog, WalletService.OnWalletCallback {

    /**
     * Zero-based position of today's entry in items; tiles before it are drawn as already signed.
     */
    private var currentIndex = 0
    private var signInState = 0 // 0 - unsigned, 1 - signed
    /**
     * Id of today's entry; it is sent with every signIn call, so it must be set by bindSignInInfo
     * before signing in means anything.
     */
    private var currentId = 0
    private var items: List<SignInInfoBean.ListBean>? = null
    /**
     * Stays -1 until sign-in info arrives, then copies signInState, and becomes 1 after rewards
     * are handled.
     */
    private var status = -1
    private var frontAnimator: AnimatorSet? = null
    private var backAnimator: AnimatorSet? = null
    private var confettiView: KonfettiView? = null
    /**
     * Only the second constructor sets this; show() reads it to decide whether confetti plays on
     * open.
     */
    private var showConfetti = false

    /**
     * Opens on the front face: back face hidden, progress overlay shown until one of the callbacks
     * hides it.
     */
    constructor(context: Context) : super(context) {
        val window = window
        window.decorView.setPadding(0, 0, 0, 0)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        setContentView(R.layout.dialog_sign_in)
        // A transparent window background lets only the layout's own shapes be seen around the
        // content.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setWindowAnimations(R.style.DialogScaleCenterStyle)
        initConfetti()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btn_ok).setOnClickListener { dismiss() }

        TextFontUtil.applyTo(findViewById<TextView>(R.id.tv_gold))
        TextFontUtil.applyTo(findViewById<TextView>(R.id.tv_diamond))

        val backLayout = findViewById<ConstraintLayout>(R.id.cl_b)
        // Kept invisible (not gone) so it still lays out; handleRewards makes it visible before
        // starting the animators.
        backLayout.visibility = View.INVISIBLE
        val progressBar = findViewById<FrameLayout>(R.id.fl_progress)
        progressBar.visibility = View.VISIBLE
        WalletService().getSignInInfo(this)
        loadAnimators()
        setCameraDistances()
        findViewById<Button>(R.id.btn_signin).setOnClickListener {
            WalletService().signIn(currentId, this@SignInDialog)
        }
        // Runs after setOnClickListener, which makes a view clickable again; in this order the
        // button stays disabled until bindSignInInfo enables it for an unsigned day.
        updateSignInButton(false)
    }

    /**
     * Loads no animators, sends no request and wires no sign-in button, so this instance only
     * displays the given amounts.
     */
    constructor(context: Context, goldBalance: Int, diamondBalance: Int, showConfetti: Boolean) : super(context) {
        val window = window
        window.decorView.setPadding(0, 0, 0, 0)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        setContentView(R.layout.dialog_sign_in)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setWindowAnimations(R.style.DialogScaleCenterStyle)
        initConfetti()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btn_ok).setOnClickListener { dismiss() }
        TextFontUtil.applyTo(findViewById<TextView>(R.id.tv_gold))
        TextFontUtil.applyTo(findViewById<TextView>(R.id.tv_diamond))

        this@SignInDialog.showConfetti = showConfetti
        val progressBar = findViewById<FrameLayout>(R.id.fl_progress)
        progressBar.visibility = View.GONE
        val backLayout = findViewById<ConstraintLayout>(R.id.cl_b)
        backLayout.visibility = View.VISIBLE
        val frontLayout = findViewById<ConstraintLayout>(R.id.cl_a)
        frontLayout.visibility = View.INVISIBLE

        // Display reward amounts
        showVpAmounts(goldBalance, diamondBalance)
    }

    fun getStatus(): Int {
        return status
    }

    /**
     * Rebuilds one row of day tiles from items. The first row covers indices 0 to 3 and the other
     * covers 4 to 6. It stops at the first entry whose awards are null or empty, which includes
     * items still being null.
     */
    private fun populateItems(linearLayout: LinearLayout) {
        linearLayout.removeAllViews()
        // Rows are told apart by identity against the view looked up by id, not by any argument.
        var i = if (linearLayout === findViewById<LinearLayout>(R.id.ll_item_1)) 0 else 4
        val max = if (linearLayout === findViewById<LinearLayout>(R.id.ll_item_1)) 3 else 6
        while (true) {
            val contentView = LayoutInflater.from(context).inflate(R.layout.sign_in_items, null, false)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            params.weight = 1f
            contentView.layoutParams = params
            val awards = items?.get(i)?.awards

            if (awards == null || awards.isEmpty()) {
                return
            }

            var award: SignInInfoBean.ListBean.AwardsBean? = null
            // Days before index 6 show their first award. The last day may hold several awards,
            // and its tile shows the last gold (type 0) entry; bindSignInInfo shows that day's
            // diamond separately.
            if (i < 6) {
                award = awards[0]
            } else {
                if (awards.size == 1) {
                    award = awards[0]
                } else {
                    val size = awards.size
                    for (j in 0 until size) {
                        // type 0: gold
                        if (awards[j].type == 0) {
                            award = awards[j]
                        }
                    }
                }
            }

            val goldAmount = contentView.findViewById<TextView>(R.id.tv_gold_reward)
            val date = contentView.findViewById<TextView>(R.id.tv_date)
            val coin = contentView.findViewById<ImageView>(R.id.iv_coin)
            val maskView = contentView.findViewById<View>(R.id.v_mask)
            val check = contentView.findViewById<View>(R.id.iv_signed)
            val contentLayout = contentView.findViewById<CircleConstraintLayout>(R.id.ccl_content)
            val svga = contentView.findViewById<ReadySvageImageView>(R.id.svga_icon)
            val svgaDiamond = contentView.findViewById<ReadySvageImageView>(R.id.svga_icon_diamond)

            TextFontUtil.applyTo(goldAmount)
            goldAmount.text = award?.number.toString()
            TextFontUtil.applyTo(date)
            // Day labels are one-based: index 0 shows "1", index 6 shows "7".
            val dayText = (i + 1).toString()
            date.text = dayText
            // type 1: diamond
            contentView.findViewById<ImageView>(R.id.iv_goods_icon).setImageResource(
                if (award?.type == 1)
                    R.drawable.icon_sign_in_diamond
                else
                    R.drawable.icon_recharge_item_gold)
            coin.setImageResource(
                if (award?.type == 1)
                    R.drawable.icon_recharge_diamond
                else
                    R.drawable.icon_sign_in_item_coin)

            // Three looks: past days are masked and checked; today gets a 4-wide green border and
            // an animated icon, and is masked only if already signed; future days are plain.
            if (i < currentIndex) {
                maskView.visibility = View.VISIBLE
                check.visibility = View.VISIBLE
                svga.visibility = View.GONE
                svgaDiamond.visibility = View.GONE
            } else if (i == currentIndex) {
                contentLayout.setBoirder(4, Color.parseColor("#7ED321"))
                maskView.visibility = if (signInState == 0) View.GONE else View.VISIBLE
                check.visibility = if (signInState == 0) View.GONE else View.VISIBLE
                // INVISIBLE rather than GONE keeps the coin's space so the tile does not shift
                // while the animation plays over it.
                coin.visibility = View.INVISIBLE
                if (award?.type == 1) {
                    svga.visibility = View.GONE
                    svgaDiamond.visibility = View.VISIBLE
                    svgaDiamond.playSvga("sign_in_diamond.svga")
                } else {
                    svga.visibility = View.VISIBLE
                    svgaDiamond.visibility = View.GONE
                    svga.playSvga("sign_in_gold.svga")
                }
                // A tap on today's tile signs in only while signInState is still 0.
                contentView.setOnClickListener {
                    if (signInState == 0) WalletService().signIn(currentId, this@SignInDialog)
                }
            } else {
                maskView.visibility = View.GONE
                check.visibility = View.GONE
                svga.visibility = View.GONE
                svgaDiamond.visibility = View.GONE
            }
            i++
            linearLayout.addView(contentView)
            // Since i is incremented before this check, the first row (max 3) adds tiles 0, 1, 2,
            // 3, and the second (start 4, max 6) adds 4, 5, 6.
            if (i == max + 1) return
        }
    }

    /**
     * Adds a full-size confetti view on top of the root layout, hidden until played; it needs
     * setContentView to have run first.
     */
    private fun initConfetti() {
        confettiView = KonfettiView(context)
        confettiView!!.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<RelativeLayout>(R.id.cl_sign_in).addView(confettiView)
        confettiView!!.setVisibility(View.INVISIBLE)
    }

    /**
     * Emits 100 particles per second for 5000 ms in all directions from a band along the top edge,
     * reaching 50 px past each side. Each particle lives 1890 ms and fades out.
     */
    private fun playConfetti(kwView: KonfettiView) {
        kwView.visibility = View.VISIBLE
        kwView.build()
            .addColors(Color.parseColor("#38ba9e"), Color.parseColor("#b48def"), Color.parseColor("#ff726d"))
            .setDirection(0.0, 359.0)
            .setSpeed(3f, 6f)
            .setFadeOutEnabled(true)
            .setTimeToLive(1890)
            .addShapes(Shape.RECT, Shape.CIRCLE)
            .addSizes(Size(12), Size(16, 6f))
            .setPosition(-50f, kwView.width + 50f, -50f, -50f)
            .streamFor(100, 5000)
    }

    /**
     * Only the first constructor calls this; elsewhere both fields stay null and startAnimators
     * does nothing.
     */
    private fun loadAnimators() {
        frontAnimator = AnimatorInflater.loadAnimator(context, R.animator.anim_sign_in_a) as AnimatorSet
        backAnimator = AnimatorInflater.loadAnimator(context, R.animator.anim_sign_in_b) as AnimatorSet
        frontAnimator?.setTarget(findViewById<ConstraintLayout>(R.id.cl_a))
        backAnimator?.setTarget(findViewById<ConstraintLayout>(R.id.cl_b))
    }

    /**
     * The distance scales with screen density; for example, density 3 gives 3 × 16000 = 48000. A
     * larger camera distance reduces perspective distortion when these layouts are rotated in 3D.
     */
    private fun setCameraDistances() {
        val distance = 16000
        val scale = context.resources.displayMetrics.density * distance
        findViewById<ConstraintLayout>(R.id.cl_a).cameraDistance = scale
        findViewById<ConstraintLayout>(R.id.cl_b).cameraDistance = scale
    }

    /**
     * Back and front sets are started together, back first, so both faces move at the same time.
     */
    private fun startAnimators() {
        backAnimator?.start()
        frontAnimator?.start()
    }

    /**
     * When enabled, the button shows the Receive text in green; when disabled, it shows Received
     * in gray and ignores touches.
     */
    private fun updateSignInButton(enable: Boolean) {
        val signInButton = findViewById<Button>(R.id.btn_signin)
        signInButton.isClickable = enable
        findViewById<Button>(R.id.btn_signin).text =
            context.getString(if (enable) R.string.CheckInPage_Receive else R.string.CheckInPage_Received)
        findViewById<Button>(R.id.btn_signin).setTextColor(
            Color.parseColor(if (enable) "#00622E" else "#9D8F6A"))
        findViewById<Button>(R.id.btn_signin).setBackgroundResource(
            if (enable) R.drawable.shape_all_corners_24dp_green_bg
            else R.drawable.shape_all_corners_24dp_gray_bg)
    }

    /**
     * All fields must be set before populateItems runs, because it reads items, currentIndex and
     * signInState. For example, with index 2 and state 0, tiles 0 and 1 are checked, tile 2 is
     * animated and tappable, and the button is enabled.
     */
    private fun bindSignInInfo(info: SignInInfoBean) {
        currentIndex = info.index
        signInState = info.state
        status = signInState
        updateSignInButton(status == 0)
        // Expects info.index to be a valid position in info.list.
        val item = info.list[currentIndex]
        currentId = item.id
        items = info.list
        // Only a last-day entry with more than one award shows the separate diamond line, as "+"
        // followed by its number.
        val diamond = info.list[info.list.size - 1]
        val awards = diamond.awards
        if (awards.size > 1) {
            for (award in awards) {
                if (award.type == 1) {
                    TextFontUtil.applyTo(findViewById<TextView>(R.id.tv_diamond_num))
                    findViewById<LinearLayout>(R.id.ll_diamond).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_diamond_num).text = "+${award.number}"
                }
            }
        }
        populateItems(findViewById<LinearLayout>(R.id.ll_item_1))
        populateItems(findViewById<LinearLayout>(R.id.ll_item_2))
    }

    /**
     * The progress overlay hides on any success; method codes other than 11 and 12 are ignored.
     * The casts assume WalletService sends the matching bean type for each code.
     */
    override fun <T> onSuccess(`object`: T, method: Int) {
        val progressBar = findViewById<FrameLayout>(R.id.fl_progress)
        progressBar.visibility = View.GONE
        // 11: sign-in info, 12: sign-in rewards
        if (method == 11) {
            bindSignInInfo(`object` as SignInInfoBean)
        } else if (method == 12) {
            handleRewards(`object` as MutableList<RewardBean>)
        }
    }

    /**
     * Posting defers the confetti until after layout, because playConfetti uses the view's width
     * to place the emitter band.
     */
    override fun show() {
        super.show()
        if (showConfetti) {
            confettiView?.post {
                confettiView?.let {
                    this@SignInDialog.playConfetti(it)
                }
            }
        }
    }

    /**
     * For each vpType the last matching entry wins. A type missing from the list leaves its reward
     * at 0 and its balance at -1. For example, [{vpType 0, change 10, balance 110}] gives gold +10
     * and hides the diamond row.
     */
    private fun handleRewards(rewardBeans: List<RewardBean>) {
        var goldReward = 0
        var diamondReward = 0

        var updatedGoldBalance = -1
        var updatedDiamondBalance = -1

        for (rewardBean in rewardBeans) {
            // vpType 0: gold, 1: diamond
            if (rewardBean.vpType == 0) {
                goldReward = rewardBean.changeVpAmount
                updatedGoldBalance = rewardBean.currentVpBalance
            } else if (rewardBean.vpType == 1) {
                diamondReward = rewardBean.changeVpAmount
                updatedDiamondBalance = rewardBean.currentVpBalance
            }
        }
        findViewById<ConstraintLayout>(R.id.cl_b).visibility = View.VISIBLE
        startAnimators()
        // getStatus now reports 1 for callers checking whether the user signed in.
        status = 1


        // This confetti plays on every sign-in, regardless of showConfetti.
        confettiView?.let { playConfetti(it) }

        showVpAmounts(goldReward, diamondReward)


        // Balances are pushed to the user object first, then "action_update_coin_ui" goes out
        // through the local broadcast manager so other screens can refresh.
        if (Ready.getInstance()?.user != null) {
            Ready.getInstance()?.user?.updateCoinsAndDiamonds(updatedGoldBalance.toLong(), updatedDiamondBalance.toLong())
        }
        val application: Application? = Ready.getApplication()
        if (application != null) {
            LocalBroadcastManager.getInstance(application)
                .sendBroadcast(Intent("action_update_coin_ui"))
        }

    }

    /**
     * An amount above zero is shown as "+" and the number. Zero or less hides both the text and
     * its icon, and nothing here shows them again.
     */
    private fun showVpAmounts(goldReward: Int, diamondReward: Int) {
        val goldAmountText: TextView = findViewById<ConstraintLayout>(R.id.cl_b).findViewById(R.id.tv_gold_amount)
        val diamondAmountText: TextView = findViewById<ConstraintLayout>(R.id.cl_b).findViewById(R.id.tv_diamond_amount)
        val goldIcon: ImageView = findViewById<ConstraintLayout>(R.id.cl_b).findViewById(R.id.iv_gold)
        val diamondIcon: ImageView = findViewById<ConstraintLayout>(R.id.cl_b).findViewById(R.id.iv_diamond)

        if (goldReward > 0) {
            goldAmountText.text = "+$goldReward"
        } else {
            goldAmountText.visibility = View.GONE
            goldIcon.visibility = View.GONE
        }
        if (diamondReward > 0) {
            diamondAmountText.text = "+$diamondReward"
        } else {
            diamondAmountText.visibility = View.GONE
            diamondIcon.visibility = View.GONE
        }
    }

    /**
     * The error code is not used; the dialog stays open with its state unchanged, so the user can
     * retry.
     */
    override fun onError(code: Int, method: Int) {
        val progressBar = findViewById<FrameLayout>(R.id.fl_progress)
        progressBar.visibility = View.GONE
        ToastUtil.show(R.string.AbnormalTips_ServerError)
    }

    /**
     * A request exception is handled the same way as a server error: the overlay is hidden and the
     * same toast is shown.
     */
    override fun onRequestException(method: Int) {
        val progressBar = findViewById<FrameLayout>(R.id.fl_progress)
        progressBar.visibility = View.GONE
        ToastUtil.show(R.string.AbnormalTips_ServerError)
    }

    companion object {
        /**
         * The key is a fixed prefix plus the current user's id; with no user, the string template
         * inserts "null".
         */
        fun getAlreadyShownKey() = "already_shown--${Ready.getInstance()?.user?.userId}"
    }
}
