/*
 * Builds one VideoFragment page per game id in a ViewPager and waits for the local
 * "action_start_game" broadcast. The receiver looks up the game on the current page in CacheGame
 * and starts it by scene. A paid group game is kept in payGame so it can still be launched when a
 * microphone request comes back granted. The receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.evmevex.ready.game

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.LocalBroadcastManager
import com.evmevex.ready.R
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.game.match.GameMatchActivity
import com.evmevex.ready.game.single.GameSingleActivity
import com.evmevex.ready.gameSelectPager.VideoFragment
import com.evmevex.ready.home.adapter.ViewPagerAdapter
import com.evmevex.ready.home.paygame.PayGameActivity
import com.evmevex.ready.jsonbean.Game
import kotlinx.android.synthetic.main.activity_game_select.*

/**
 * Pages through games (the ids given, else every cached game), one VideoFragment each, opening on
 * the chosen one. A page's GO button broadcasts "action_start_game", which starts the shown game
 * by its scene: 1 match, 2 paid group game (after the microphone permission), 3 single game.
 */
class GameSelectActivity : BaseActivity() {

    // Page i shows gameIds[i], and the receiver relies on this to map the current page back to a
    // game id.
    private var gameIds: List<Int> = ArrayList()
    private var payGame: Game? = null

    private val startReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // An index past the list gives null, and a game CacheGame does not return stops here.
            // Scenes other than 1, 2 and 3 do nothing.
            val game = CacheGame.getGame(gameIds.getOrNull(vp_game_select.currentItem)) ?: return
            when (game.gameScene) {
                1 -> GameMatchActivity.into(this@GameSelectActivity, game.gameId, game.nameByCode)
                2 -> {
                    payGame = game
                    if (checkPermission(Manifest.permission.RECORD_AUDIO)) launchPayGame()
                    else ActivityCompat.requestPermissions(this@GameSelectActivity, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
                }
                3 -> GameSingleActivity.start(this@GameSelectActivity, game.gameId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_select)
        // A null game_ids extra falls back to every cached game, which is what start and launch
        // cause by passing null.
        gameIds = intent.getIntegerArrayListExtra("game_ids") ?: CacheGame.getGames().map { it.gameId }
        val pages = gameIds.map { id -> VideoFragment().also { it.arguments = Bundle().apply { putInt("game_id", id) } } }
        vp_game_select.adapter = ViewPagerAdapter(null, pages, supportFragmentManager)
        // An id not in the list gives indexOf -1, clamped to page 0. For example, ids [5, 7] with
        // game_id 7 open page 1.
        vp_game_select.currentItem = Math.max(0, gameIds.indexOf(intent.getIntExtra("game_id", 0)))
        LocalBroadcastManager.getInstance(this).registerReceiver(startReceiver, IntentFilter("action_start_game"))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked and the request code is ignored; a denial or an empty
        // result launches nothing.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) launchPayGame()
    }

    private fun launchPayGame() {
        // A game without a match policy is launched with match type 0.
        payGame?.let { PayGameActivity.launch(this, it.matchPolicy?.matchType ?: 0, it.gameId, it.nameByCode) }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(startReceiver)
    }

    companion object {
        /**
         * start and launch behave the same way.
         */
        fun start(activity: Activity, gameId: Int) = startWithGames(activity, gameId, null)

        fun launch(activity: Activity, gameId: Int) = startWithGames(activity, gameId, null)

        fun startWithGames(activity: Activity, gameId: Int, gameIds: ArrayList<Int>?) {
            activity.startActivity(Intent(activity, GameSelectActivity::class.java)
                    .putExtra("game_id", gameId)
                    .putIntegerArrayListExtra("game_ids", gameIds))
        }
    }
}
