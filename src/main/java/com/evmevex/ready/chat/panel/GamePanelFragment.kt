/*
 * Shows the games that the local database marks with status one as ViewPager pages, with a page
 * indicator. onViewCreated installs an adapter over an empty list, then loadGames reads the
 * database directly and fills that list. It then calls setupPager, which gives the games to the
 * adapter, sizes the indicator and binds the page listener. Game taps go to whichever
 * ClickEventListener is set when the tap happens.
 */
package com.evmevex.ready.chat.panel

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseFragment
import com.evmevex.ready.base.dbUtils.GameDBUtils
import com.evmevex.ready.chat.adapter.GamePageAdapter
import com.evmevex.ready.jsonbean.Game

import kotlinx.android.synthetic.main.chat_game_panel.*

class GamePanelFragment : BaseFragment() {

    private var pageAdapter: GamePageAdapter? = null

    fun setClickListener(clickListener: ClickEventListener?) {
        this.clickListener = clickListener
    }

    private var clickListener: ClickEventListener? = null

    interface ClickEventListener {
        fun onGameClick(game: Game)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.chat_game_panel, container, false);
        Log.e(logTag, "onCreateView")
        return view
    }

    private val games = ArrayList<Game>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The adapter's callback reads clickListener at tap time, so the listener may be set or
        // changed after the view exists. Taps made while none is set are dropped.
        pageAdapter = GamePageAdapter(appContext, games, object : GamePageAdapter.OnGameClick {
            override fun onGameClick(game: Game) {
                if (null != clickListener) {
                    clickListener!!.onGameClick(game)
                }
            }
        });
        pager_game!!.adapter = pageAdapter;
        pager_game!!.currentItem = 0;
        loadGames()
    }

    private fun setupPager() {
        pager_game!!.adapter = pageAdapter;
        pager_game!!.currentItem = 0;
        pageAdapter!!.setGames(games)
        //初始化indicator
        indicator_emotion.initIndicator(pageAdapter!!.count)
        // The indicator is shown only with two or more pages. One page, or none, hides it.
        if (pageAdapter!!.count > 1) {
            indicator_emotion!!.visibility = View.VISIBLE
        } else {
            indicator_emotion!!.visibility = View.GONE
        }
        bindPageListener()
    }

    private fun loadGames() {
        games.clear()
        games.addAll(GameDBUtils(appContext).findStatusOneGames())
        setupPager()
    }

    private fun bindPageListener() {
        pager_game
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // This starts at 0 to match currentItem being reset to 0 in setupPager, so the
                // first swipe animates the indicator from page 0.
                private var lastPage = 0

                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    indicator_emotion
                        .playByStartPointToNext(
                            lastPage,
                            position
                        )
                    lastPage = position
                }

            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
