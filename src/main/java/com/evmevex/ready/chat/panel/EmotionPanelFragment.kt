/*
 * Shows the chat emoji picker. initPanel puts every key of EmotionUtils.emotionResIds into one
 * page list and gives the pages to an EmotionPanelPagerAdapter inside a ViewPager. It then keeps
 * that pager and a RadioGroup tab row in step. Each tab button's id equals its page index, so a
 * swipe checks the matching button and a checked button selects the matching page. A tapped emoji
 * comes back through onEmotionClick and is passed on, as its key string, to the
 * OnItmeEmotionListener set last.
 */
package com.evmevex.ready.chat.panel

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseFragment
import com.evmevex.ready.base.utils.DpUtil
import com.evmevex.ready.chat.adapter.EmotionPanelPagerAdapter
import com.evmevex.ready.chat.utils.EmotionUtils

import kotlinx.android.synthetic.main.chat_emotion_panel.*

class EmotionPanelFragment : BaseFragment(), android.support.v4.view.ViewPager.OnPageChangeListener,
    RadioGroup.OnCheckedChangeListener, EmotionPanelPagerAdapter.OnItemEmotionClickListener {

    // Keys are kept in the map's iteration order. This same list object becomes the single page,
    // so it is cleared and refilled rather than replaced.
    private val emotionKeys = ArrayList<String>()
    private val emotionPages = ArrayList<List<String>>()

    // This can be called before or after the view exists, because the listener is read only when
    // an emoji is tapped. Passing null stops delivery.
    fun setEmotionListener(emotionListener: OnItmeEmotionListener?) {
        this.emotionListener = emotionListener
    }

    private var emotionListener: OnItmeEmotionListener? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initPanel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.chat_emotion_panel, container, false)
    }

    // Clearing both lists first stops a repeated call, for example after the view is recreated,
    // from doubling the keys.
    private fun initPanel() {
        emotionKeys.clear()
        emotionPages.clear()
        for (key in EmotionUtils.emotionResIds.keys) {
            emotionKeys.add(key)
        }
        emotionPages.add(emotionKeys)

        // The tab row appears only when there is more than one page. With one page it is removed
        // from the layout with GONE.
        if (emotionPages.size > 1) {
            radio_group_tab.visibility = View.VISIBLE
            addTabButtons()

        } else {
            radio_group_tab.visibility = View.GONE
        }


        val pagerAdapter = EmotionPanelPagerAdapter(appContext, emotionPages)
        pagerAdapter.setOnItemEmotionClickListener(this)
        viewpager_emotion_panel.adapter = pagerAdapter
        viewpager_emotion_panel.addOnPageChangeListener(this)
        radio_group_tab.setOnCheckedChangeListener(this)
    }

    private fun addTabButtons() {
        for (i in 0 until emotionPages.size) {
            val radioButton = RadioButton(appContext)
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                // Clear the default button drawable, setButtonDrawable(0) alone does not remove it here
                try {
                    val f = radioButton.javaClass.superclass.getDeclaredField("mButtonDrawable")
                    f.isAccessible = true
                    f.set(radioButton, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val layoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(0, 0, 10, 10)
            layoutParams.height = DpUtil.dp2px(20)
            layoutParams.width = DpUtil.dp2px(20)
            layoutParams.gravity = Gravity.CENTER
            radioButton.setButtonDrawable(0)
            // The tab icon is the drawable of the page's first key. Every page therefore needs at
            // least one key, and that key must be in emotionResIds, or this line throws.
            radioButton.setBackgroundResource(EmotionUtils.emotionResIds[emotionPages[i][0]]!!)
            // Using the page index as the view id lets onPageSelected and onCheckedChanged move
            // between button and page without a lookup.
            radioButton.id = i
            radioButton.layoutParams = layoutParams
            radioButton.gravity = Gravity.CENTER
            if (i == 0) {
                radioButton.isChecked = true
            }

            radio_group_tab.addView(radioButton)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
        radio_group_tab
            .check(position)
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        viewpager_emotion_panel.currentItem =
                radio_group_tab.checkedRadioButtonId
    }

    // The emoji arrives as its key string and is forwarded unchanged. With no listener set, the
    // tap is dropped.
    override fun onEmotionClick(emotion: String?) {
        emotionListener?.onEmotionSelected(emotion)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnItmeEmotionListener {
        fun onEmotionSelected(value: String?)
    }
}
