/*
 * Shows the matching screen. enter binds the logged-in user's profile, wires the cancel button,
 * and starts a wait counter that first ticks after 2 s and then every second. showMatchedUser
 * fills in the opponent's side, stops the counter and plays the matched animation. exit only stops
 * the counter. setVisible(true) shows the view and starts the opponent avatar's frame animation,
 * while setVisible(false) removes the view from its parent. enter has to run first, because it
 * looks up matchView and timerText, which the other methods read.
 */
package com.evmevex.ready.game.match

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.requets.RequestGameMatchQuit
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.base.widget.GenderAgeView
import com.evmevex.ready.extension.showPlaceholder
import com.evmevex.ready.extension.playSvga
import com.evmevex.ready.rongcloud.messages.receive.game.MatchedUser
import com.opensource.svgaplayer.SVGAImageView

class StateMatch(private val activity: GameMatchActivity) : BaseState() {

    private var matchView: View? = null
    private var timerText: TextView? = null
    /**
     * Never reset, so entering again continues counting from the last value.
     */
    private var waitSeconds = 0


    override fun enter() {
        super.enter()

        matchView = activity.findViewById(R.id.view_game_state_match2)
        matchView?.findViewById<View>(R.id.img_match_cancel)?.setOnClickListener { quitMatch() }

        bindUserInfo()

        timerText = matchView?.findViewById(R.id.text_match_timer)
        // The first tick shows 1 at 2 s, then 2 at 3 s, so at t seconds the counter reads t − 1.
        timerText?.postDelayed(timerTask, 2000)
    }

    private fun bindUserInfo() {
        val loginUserAvatar = matchView?.findViewById<ImageView>(R.id.img_match_login_user_avatar)
        loginUserAvatar?.showPlaceholder()
        val loginUserName = matchView?.findViewById<TextView>(R.id.text_match_login_user_name)
        loginUserName?.text = Ready.getInstance()?.user?.nickName

        var user = Ready.getInstance()?.user
        var birthDay = user?.birthday
        var age = DateUtil.getYearsSince(birthDay)

        var gender = Ready.getInstance()?.user?.gender
        val age_match_login_user_age = matchView?.findViewById<GenderAgeView>(R.id.age_match_login_user_age)
        // The badge is updated only when the gender is known; the age comes from the years since
        // the birthday.
        if (gender != null && age_match_login_user_age != null) {
            age_match_login_user_age.update(gender!!,age.toString())
        }

        val loginUserCountry = matchView?.findViewById<ImageView>(R.id.img_match_login_user_country)
        var flag = Ready.getInstance()?.user?.flag
        ImageUtil.loadFlag(flag, loginUserCountry)
    }

    fun showMatchedUser(user: MatchedUser) {
        val otherAvatar = matchView?.findViewById<ImageView>(R.id.img_match_other_avatar)
        // Clears the waiting background before the opponent's avatar is loaded into this view.
        otherAvatar?.setBackgroundResource(0)
        val avatarUrl = RequestUrlUtil.getFullUrl(user.headPic)
        ImageUtil.displayCircleFallback(avatarUrl, otherAvatar)

        val otherName = matchView?.findViewById<TextView>(R.id.text_match_other_name)
        otherName?.text = user.nickName

        var age = DateUtil.getYearsSince(user.birthday)
        val gender = user.sex

        val age_match_other_age = matchView?.findViewById<GenderAgeView>(R.id.age_match_other_age)
        if (age_match_other_age != null) {
            age_match_other_age.update(gender,age.toString())
        }

        val otherCountry = matchView?.findViewById<ImageView>(R.id.img_match_other_country)
        val flag = FlagsManager.getFlagUrl(user.country)

        ImageUtil.loadFlag(flag, otherCountry)

        // Stops the counter and blanks its text, so the wait time is no longer shown once a match
        // is found.
        timerText?.removeCallbacks(timerTask)
        timerText?.text = ""

        // Removes the placeholder backgrounds and reveals the age badge and flag, which the layout
        // can hide while matching.
        otherName?.setBackgroundResource(0)
        matchView?.findViewById<View>(R.id.ll_match_other_age)?.setBackgroundResource(0)
        age_match_other_age?.visibility = View.VISIBLE
        otherCountry?.visibility = View.VISIBLE

        matchView?.findViewById<TextView>(R.id.text_game_matching)?.text = activity.getString(R.string.RandowMatchPage_Matched)

        matchView?.findViewById<SVGAImageView>(R.id.svga_game_matched)?.let { playSvga(it, "game_matched.svga") }
    }

    /**
     * A single Runnable instance, so removeCallbacks matches the one that was posted.
     */
    private val timerTask = Runnable { tickTimer() }

    private fun quitMatch() {
        activity.finish()
        // Asks the server to quit the match for the activity's gameId after the activity has
        // started finishing.
        RequestGameMatchQuit(activity.gameId)
    }

    private fun tickTimer() {
        waitSeconds++


        timerText?.text = String.format(activity.getString(R.string.RandowMatchPage_WaitingTime), waitSeconds)

        // Reposts itself, so the loop runs until showMatchedUser or exit removes the callback.
        timerText?.postDelayed(timerTask, 1000)
    }

    override fun exit() {
        super.exit()
        timerText?.removeCallbacks(timerTask)
    }

    override fun setVisible(show: Boolean) {
        super.setVisible(show)
        if (show) {
            matchView?.visibility = View.VISIBLE
            // Starts the frame animation on the avatar's background; showMatchedUser later clears
            // that background.
            val otherAvatar = matchView?.findViewById<ImageView>(R.id.img_match_other_avatar)
            (otherAvatar?.background as AnimationDrawable).start()
        } else {
            // Removes the view from its parent; nothing in this class adds it back.
            activity.findViewById<FrameLayout>(R.id.fl_game_match_parent).removeView(matchView)
        }
    }
}
