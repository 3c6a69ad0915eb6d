/*
 * Holds the signed-in user's profile, coin and diamond balances, country display data and per-game
 * history in one Serializable object. Sentinel values mark unset fields: -1 for gender and
 * loginType, 0 for birthday and an empty token; reset restores them. It is filled from a
 * ThirdUser, which gives name, avatar, token and login type, and from a PieUser profile. Any
 * non-empty country also sets flag and nation through FlagsManager and the global nations map.
 */
package com.evmevex.ready.login

import android.text.TextUtils

import com.evmevex.ready.Ready
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.jsonbean.GameHistory
import com.evmevex.ready.jsonbean.PieUser
import com.evmevex.ready.jsonbean.ThirdUser

import java.io.Serializable

class ReadyUser : Serializable {

    var nickName : String? = null
    var headPic : String? = null
    var gender : Int = -1
    var loginType : Int = -1
    var token : String = ""
    var birthday : Long = 0
    var userId : String? = null

    var coinCount : Long = 0L

    var diamondCount : Long = 0L

    var country : String? = null
    var nation : String? = null
    var flag : String? = null

    /**
     * Keyed by gameId, so a later history with the same id replaces the earlier one. reset leaves
     * this map as it is.
     */
    private val gameHistories = HashMap<Int, GameHistory>()

    companion object {
        val maleCode = 1
        val femaleCode = 2
    }

    fun updateCoinCount(coin : Long?) {
        // A null or negative value is ignored; for example, -1 keeps the previous count.
        if (coin == null || coin < 0) return
        coinCount = coin
    }

    fun updateDiamondCount(diamond : Long?) {
        if (diamond == null || diamond < 0) return
        diamondCount = diamond
    }

    fun updateNickName(name : String) {
        nickName = name
    }

    /**
     * Each value is checked on its own: (50, -1) sets coins to 50 and keeps the old diamond count.
     */
    fun updateCoinsAndDiamonds(coin : Long, diamond : Long) {
        if (coin >= 0) coinCount = coin
        if (diamond >= 0) diamondCount = diamond
    }

    fun isBirthdayUnset() : Boolean {
        return birthday == 0L
    }

    fun isGenderUnset() : Boolean {
        return gender == -1
    }

    fun updateFromThirdUser(newUser : ThirdUser, type : Int) {
        nickName = newUser.nickName
        headPic = newUser.headPic
        token = newUser.token
        loginType = type
    }

    fun updateFromPieUser(user : PieUser) {
        headPic = user.headPic
        gender = user.sex
        updateNickName(user.nickName)
        birthday = user.birthday
        userId = user.userId

        country = user.country
        // An empty country leaves the earlier flag and nation unchanged rather than clearing them.
        if (!TextUtils.isEmpty(country)) {
            flag = FlagsManager.flagFor(country)
            nation = Ready.instance?.globalNav?.nations?.get(country)
        }
    }

    fun setCountryCode(code: String) {
        country = code
        if (!TextUtils.isEmpty(country)) {
            flag = FlagsManager.flagFor(country)
            nation = Ready.instance?.globalNav?.nations?.get(country)
        }
    }

    fun setGameHistories(histories: List<GameHistory>?) {
        // A null list keeps the current histories, while an empty list clears them.
        histories?.let {
            gameHistories.clear()
            for (history in histories) {
                gameHistories.put(history.gameId,history)
            }
        }
    }

    fun getGameHistory(gameId: Int): GameHistory? {
        // Returns null both for an empty map and for an id that has no entry.
        if (gameHistories.isEmpty()) return null
        return gameHistories[gameId]
    }

    fun reset() {
        nickName = null
        headPic = null
        gender = -1
        loginType = -1
        token = ""
        birthday = 0
        userId = null
        coinCount = 0L
        diamondCount = 0L
        country = null
        nation = null
        flag = null
    }

    override fun toString(): String {
        return "[uid = ${userId},name = ${nickName}, avatar = ${headPic},gender = ${gender},birthday = ${birthday},"
    }
}
