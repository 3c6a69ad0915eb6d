/*
 * Holds an in-process copy of the game list in a companion object, kept both as a list in server
 * order and as a map keyed by gameId; cacheGames replaces both together, lookups read the map, and
 * getGames hands out the list itself.
 */
package com.evmevex.ready.base.cache

import com.evmevex.ready.jsonbean.Game

class CacheGame {

    companion object {

        private val gameMap = hashMapOf<Int, Game>()
        private val gameList = ArrayList<Game>()

        fun getGameById(gameId: Int?): Game? {
            if (gameId == null) {
                return null
            } else {
                return gameMap.get(gameId)
            }
        }

        fun getGame(gameId: Int?): Game? = getGameById(gameId)

        fun findGame(gameId: Int?): Game? = getGameById(gameId)

        fun getGames(): List<Game> {
            return gameList
        }

        fun cacheGames(games: List<Game>?) {
            // A null argument leaves the cache as it was, while an empty list clears both the list
            // and the map.
            if (games != null) {
                gameList.clear()
                gameList.addAll(games)
                gameMap.clear()
                // If two games share a gameId, the later one wins in the map while the list keeps
                // both.
                games.forEach { gameMap.put(it.gameId, it) }
            }
        }

    }
}
