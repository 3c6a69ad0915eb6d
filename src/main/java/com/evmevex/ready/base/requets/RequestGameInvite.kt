/*
 * Invites one user to a game by posting the game id, its nameByCode and the recipient list to
 * game_invite, along with the receipt payload under the channel key. fillReceipt adds the sender's
 * name and avatar and the game icon. It reads game, which is set before init runs because it is a
 * constructor property.
 */
package com.evmevex.ready.base.requets

import com.alibaba.fastjson.JSONArray
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.Game
import com.evmevex.ready.jsonbean.GameInviteResult

class RequestGameInvite(inviteUid: String, private val game: Game, private val callback: HttpHandleCodeCallBack<BaseResponse<GameInviteResult>>) : BaseRongRequest() {

    init {
        val path = RequestUrlUtil.getUrl("game_invite")
        val params = HashMap<String, String>()
        params.put("gameId", game.gameId.toString())
        params.put("name", game.nameByCode)
        val uIds = ArrayList<Any>()
        uIds.add(inviteUid)
        // The single id is wrapped in a JSON array, so "u9" is sent as ["u9"].
        params.put("toUserIds", JSONArray(uIds).toJSONString())
        params.put(getChannel(), buildJson())
        RequestFactory.postWithParams(path, params, callback)
    }

    override fun fillReceipt() {
        super.fillReceipt()
        getParams().fluentPut("name", Ready.getInstance()?.user?.nickName)
        getParams().fluentPut("avatar", Ready.getInstance()?.user?.headPic)
        getParams().fluentPut("gameimage", game.icon)
    }

    override fun isReceiptEnabled(): Boolean = true

}
