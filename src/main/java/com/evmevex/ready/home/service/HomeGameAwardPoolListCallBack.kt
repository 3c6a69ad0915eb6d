/*
 * Handles the award-pool list response for the home screen. It orders the cached games so that the
 * ones the user joined come first, then flags games whose ids appear in the processing list by
 * setting isAwardPool on those Game objects. Request errors and exceptions go to the HomeService
 * listener's onLoadFailed.
 */
package com.evmevex.ready.home.service

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.Game
import com.evmevex.ready.jsonbean.HomeAwardPoolList

class HomeGameAwardPoolListCallBack(val homeService: HomeService) : HttpHandleCodeCallBack<BaseResponse<HomeAwardPoolList>>() {

    override fun success(pResults: BaseResponse<HomeAwardPoolList>?) {
        handleResponse(pResults)
    }

    private fun handleResponse(pResults: BaseResponse<HomeAwardPoolList>?) {
        val processing = pResults?.dataInfo?.processing
        val userJoinedList = pResults?.dataInfo?.userJoinedList
        // getGames() must return an ArrayList<Game>, or this cast throws.
        val gameList = CacheGame.getGames() as ArrayList<Game>
        // A copy is made so joined games can be removed from it while gameList keeps all games.
        val orderGameList = ArrayList<Game>().apply { addAll(gameList) }
        val userJoinGamesList = ArrayList<Game>()
        // games the user joined come first, followed by the remaining cached games
        if (userJoinedList != null && userJoinedList.size != 0) {
            // Example: cached games A, B, C and joined ids for C then A give C, A, B after the
            // addAll below. Joined ids not found in the cache are skipped, and a repeated id adds
            // its game twice.
            for (l in userJoinedList) {
                val game = CacheGame.findGame(l.gameId)
                game?.let {
                    userJoinGamesList.add(game!!)
                    orderGameList.remove(game)
                }
            }
        }
        userJoinGamesList.addAll(orderGameList)

        processing?.let {
            if (!processing.isNullOrEmpty()) {
                // Each processing id flags only the first game with that id; ids with no matching
                // game change nothing.
                for (i in processing) {
                    for (game in userJoinGamesList) {
                        if (game.gameId == i) {
                            game.isAwardPool = true
                            break
                        }
                    }
                }
            }
        }
    }

    override fun onErrorCode(pErrorCode: Int) {
        homeService.callBack?.onLoadFailed()
    }

    override fun onException(pError: ResultResponse?) {
        homeService.callBack?.onLoadFailed()
    }
}
