/*
 * Drives the progress screen of a paid game as a BaseState. On enter it binds the views inside the
 * activity's progress layout and fills in the current user's avatar, name, gender with age, and
 * flag. After that, setProgress updates the percentage text and loading view, and setVisible shows
 * or hides the whole layout. Fields stay null until enter runs, so earlier calls to setProgress or
 * setVisible do nothing through the safe calls.
 */
package com.evmevex.ready.home.paygame

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.DeviceUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.base.widget.GameLoadingView
import com.evmevex.ready.base.widget.GenderAgeView
import com.evmevex.ready.game.match.BaseState

class PayGameProgress constructor(private var activity: PayGameActivity) : BaseState() {

    private var rootView: View? = null
    private var progressMyText: TextView? = null
    private var progressOtherText: TextView? = null
    private var myLoading: GameLoadingView? = null
    private var otherLoading: GameLoadingView? =
        null

    override
    fun enter() {
        rootView = activity.findViewById(R.id.layout_pay_game_progress)
        progressMyText = rootView?.findViewById(R.id.text_game_progress_my)
        progressOtherText = rootView?.findViewById(R.id.text_game_progress_other)
        myLoading = rootView?.findViewById(R.id.game_loading_my)
        otherLoading = rootView?.findViewById(R.id.game_loading_other)

        val viewMatchedCenter = rootView?.findViewById<View>(R.id.view_matched_center)
        // Makes the centre view a square whose side equals the screen width, centred in its
        // parent.
        val params = RelativeLayout.LayoutParams(
                DeviceUtil.getScreenWidth(), DeviceUtil.getScreenWidth()
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        viewMatchedCenter?.layoutParams = params

        val myAvatar = rootView?.findViewById<ImageView>(R.id.img_game_avatar_my)
        val myName = rootView?.findViewById<TextView>(R.id.tv_name_my)
        val myFlagImg = rootView?.findViewById<ImageView>(R.id.iv_country_my)
        val myGenderAgeView = rootView?.findViewById<GenderAgeView>(R.id.gender_age_game_progess)

        val url = RequestUrlUtil.getResourceHeadPicUrl(Ready.getInstance()?.user?.headPic)
        // Throws if the avatar view is not found in the layout.
        ImageUtil.displayCircleWhiteStroke(url, myAvatar!!)

        val age: Int = DateUtil.getYearsSince(Ready.getInstance()?.user?.birthday)
        // Throws when there is no current user or the user has no gender.
        val sex = Ready.getInstance()?.user?.gender!!
        myGenderAgeView?.update(sex, age.toString())
        myName?.text = (Ready.getInstance()?.user?.nickName)

        val myFlagUrl = Ready.getInstance()?.user?.flag
        // 设置国旗
        if (!TextUtils.isEmpty(myFlagUrl) && myFlagImg != null) {
            // Runs only when the user has a non-empty flag value and the flag view exists.
            ImageUtil.displayCenterCrop(Ready.getInstance()?.user?.flag!!, myFlagImg)
        }
    }
    


    fun setProgress(progress: String) {
        // The text is set before parsing, so it always shows: "42" gives "42 %" and progress 42,
        // while "abc" gives "abc %" and the swallowed NumberFormatException leaves the loading
        // view unchanged.
        progressMyText?.text = progress + " %"
        try {
            val p = progress.toInt()
            myLoading?.updateProgress(p)
        } catch (ex: Exception) {
        }

    }

    override
    fun exit() {
        super.exit()

    }

    override
    fun setVisible(visible: Boolean) {
        if (visible) {
            rootView?.visibility = View.VISIBLE
        } else {
            // GONE also removes the layout from measurement, unlike INVISIBLE.
            rootView?.visibility = View.GONE
        }
    }
}
