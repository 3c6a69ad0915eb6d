/*
 * Hosts a single game: start launches it only for a positive game id, onCreate builds a StateGame
 * and then requests a token for that game, and the state is shown only after a non-empty token
 * arrives and is stored in the companion. Lifecycle callbacks are passed on to the state, with
 * onFinish sent before the activity finishes.
 */
package com.evmevex.ready.game.single

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.requets.RequestGameSingleToken

class GameSingleActivity : BaseActivity(), BaseSingleState.OnSwitchState {
    private var gameId: Int? = null
    private var stateGame: StateGame? = null

    companion object {
        var extraGameId = "extra_gameId"
        fun start(activity: Activity?, gameId: Int?) {

            // Null, zero or negative ids (for example 0 or -3) are logged and no activity is
            // started.
            if (gameId == null || gameId < 1) {
                com.evmevex.ready.base.utils.Logger.log("GameSingleActivity into gameId error")
                return
            }

            val intent = Intent(activity, GameSingleActivity::class.java)
            intent.putExtra(GameSingleActivity.extraGameId, gameId)
            activity?.startActivity(intent)
            activity?.overridePendingTransition(0,0);
        }

        /**
         * Held in the companion, so it outlives one instance; storeToken skips null or empty
         * values, leaving the previous token in place.
         */
        var token: String? = null

        fun storeToken(token: String?) {
            if (!TextUtils.isEmpty(token)) {
                token?.let { this.token = it }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // A missing extra yields 0, not null, so the non-null assertions below do not throw in
        // that case.
        gameId = intent.getIntExtra(extraGameId, 0)
        hideSystemUi()
        setContentView(R.layout.activity_game_single)
        stateGame = StateGame(this.gameId!!, this, this)
        requestToken()
    }

    private fun requestToken() {
        showLoading2()
        RequestGameSingleToken(gameId!!, object : RequestGameSingleToken.OnSingleGameToken {
            override fun onToken(token: String?) {
                // Loading is hidden on every reply, but with an empty token no state is shown.
                hideLoading()
                if (!TextUtils.isEmpty(token)) {
                    storeToken(token)
                    showStateGame()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        stateGame?.onResume()
    }

    override fun onStop() {
        super.onStop()
        stateGame?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        stateGame?.onDestroy()
    }

    override fun finish() {
        stateGame?.onFinish()
        super.finish()
    }

    override fun onBackPressed() {
        // 禁止返回键
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, before onStop reaches the state.
        stateGame?.increaseShareCount()
    }

    private fun showStateGame() {
        stateGame?.show()
    }
}
