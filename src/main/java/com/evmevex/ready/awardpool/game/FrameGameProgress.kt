/*
 * Loading panel that shows the local user's avatar, name, flag and gender and age while the game
 * loads, along with a percentage. bindPlayerInfo looks up all the views once, during construction.
 * After that, setProgress can be called again and again with a percentage string, and it updates
 * both the label and the loading bar.
 */
package com.evmevex.ready.awardpool.game

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.awardpool.AwardGameActivity
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.base.widget.GameLoadingView
import com.evmevex.ready.base.widget.GenderAgeView
import com.evmevex.ready.extension.loadUserHead

class FrameGameProgress(act: AwardGameActivity) : FrameGameBase(act) {

    private var progressText: TextView? = null
    private var loadingView: GameLoadingView? = null

    override fun onInitRootView() {
        view = act.findViewById(R.id.state_game_award_game_progress)

        bindPlayerInfo()
    }

    @SuppressLint("SetTextI18n")
    fun setProgress(progess: String) {
        // The label gets "%" appended even when the string is not an integer; toInt then throws
        // and the exception is caught, so the bar keeps its last value. For example, "45" shows
        // "45%" and moves the bar to 45, while "4.5" only changes the label.
        try {
            progressText?.text = progess + "%"
            val i = progess.toInt()
            loadingView?.updateProgress(i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun bindPlayerInfo() {
        act.findViewById<ImageView>(R.id.img_game_avatar_my)?.loadUserHead()
        act.findViewById<TextView>(R.id.tv_name_my)?.text = Ready.instance?.user?.nickName


        val ivCountryMy = act.findViewById<ImageView>(R.id.iv_country_my)
        val flag = Ready.instance?.user?.flag

        // The flag image is loaded only when the user has a non-empty flag and the view exists in
        // the layout.
        if (!TextUtils.isEmpty(flag) && ivCountryMy != null) {
            ImageUtil.displayCenterCrop(Ready.instance?.user?.flag!!, ivCountryMy)
        }
        val genderAgeView = act.findViewById<GenderAgeView>(R.id.gender_age_game_progess)
        // The age is derived from the stored birthday and passed to the view as a string along
        // with the gender value.
        val age = DateUtil.getYearsSince(Ready.instance?.user?.birthday)
        val intValue = Ready.instance?.user?.gender!!
        genderAgeView?.update(intValue, age.toString())



        loadingView = act.findViewById(R.id.game_loading_my)
        progressText = act.findViewById(R.id.text_game_progress_my)
    }

}
