/*
 * Builds one small JSON object per analytics event and passes its serialized string to
 * FLog.logDebug, together with a fixed event name. Every reporter is a companion function, so
 * callers use it on the class without an instance, and each call builds a fresh JSONObject, so no
 * payload state is shared. Many payloads read the current user's id from
 * Ready.getInstance()?.user?.userId at call time; other fields come from the arguments, the clock
 * or NetWorkState. The only shared mutable value is matchStartTime, which the two match-end
 * reporters overwrite, and tokens always pass through maskToken before they enter a payload.
 */
package com.evmevex.ready.base.analyze

import com.alibaba.fastjson.JSONObject
import com.sysadex.log.FLog
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.network.NetWorkState

/**
 * Has no instance members; everything lives in the companion object, so an instance of
 * DataPointNew offers nothing to call.
 */
class DataPointNew {
    companion object {

        // 匹配结束时记录的时间戳
        private var matchStartTime = 0L
        /**
         * Overwrites the single process-wide matchStartTime, so the last caller wins.
         * reportMatchUserGameEnd and reportMatchRobotGameEnd pass System.currentTimeMillis(), so
         * the value is epoch milliseconds, and it stays 0 until one of them has run.
         */
        fun setMatchStartTime(time: Long) {
            matchStartTime = time
        }

        /**
         * Keeps only the length of a token, because each character becomes '*': "abc123" yields
         * "******". A null token stays null.
         */
        private fun maskToken(token: String?): String? = token?.let { "*".repeat(it.length) }

        /**
         * 用户登陆成功
         */
        fun reportLoginSuccess() {
            val jsonObject = JSONObject()
            // userId is null when Ready has no instance or no logged-in user. fastjson's default
            // serialization then leaves the key out, and the event is still logged without it; the
            // same holds for every nullable field below.
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            FLog.logDebug("DataSta_User_Login_Success", jsonObject.toJSONString())
        }

        /**
         * 任务点击
         */
        fun reportTaskClick(taskId: Int?) {
            val jsonObject = JSONObject()
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            // taskId is nullable and is put as given, so a null id simply disappears from the
            // serialized payload.
            jsonObject.put("taskId", taskId)
            FLog.logDebug("DataSta_Click_Task", jsonObject.toJSONString())
        }

        /**
         * 对局开始
         */
        fun reportGameStart(gameId: Int?, groupId: String?) {
            val jsonObject = JSONObject()
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            // gameId and groupId are put as given. Unlike reportRandomGameStart and
            // reportGameStartMatch, this payload also carries the user id.
            jsonObject.put("gameId", gameId)
            jsonObject.put("groupId", groupId)
            FLog.logDebug("DataSta_Game_Starts", jsonObject.toJSONString())
        }

        /**
         * 对局结束
         */
        fun reportGameEnd(gameId: Int?, groupId: String?) {
            val jsonObject = JSONObject()
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            // Same keys as reportGameStart; only the event name differs, so start and end records
            // have the same shape.
            jsonObject.put("gameId", gameId)
            jsonObject.put("groupId", groupId)
            FLog.logDebug("DataSta_Game_End", jsonObject.toJSONString())
        }

        /**
         * 收到好友的消息
         */
        fun reportFriendMessageReceived(uid: String?, msgType: Int?) {
            val jsonObject = JSONObject()
            // Uses the uid argument rather than the current user's id, so the payload holds
            // whichever id the caller passes.
            jsonObject.put("uid", uid)
            jsonObject.put("msgType", msgType)
            FLog.logDebug("DataSta_IM_Receive_Friends", jsonObject.toJSONString())
        }

        /**
         * 充值-订单成功
         */
        fun reportGreatOrderSuccess(orderId: String?) {
            val jsonObject = JSONObject()
            // The three recharge reporters each log only orderId and differ only in event name, so
            // one order id can appear under all three recharge events.
            jsonObject.put("orderId", orderId)
            FLog.logDebug("DataSta_Recharge_Great_Order_Success", jsonObject.toJSONString())
        }

        /**
         * 充值-支付成功
         */
        fun reportPaySuccess(orderId: String?) {
            val jsonObject = JSONObject()
            jsonObject.put("orderId", orderId)
            FLog.logDebug("DataSta_Recharge_Pay_Success", jsonObject.toJSONString())
        }

        /**
         * 充值-加金币成功
         */
        fun reportAddGoldSuccess(orderId: String?) {
            val jsonObject = JSONObject()
            jsonObject.put("orderId", orderId)
            FLog.logDebug("DataSta_Recharge_Add_Gold_Success", jsonObject.toJSONString())
        }

        /**
         * 世界频道发送消息
         */
        fun reportWorldMessage() {
            val jsonObject = JSONObject()
            // Only the user id is sent; the message itself is not included.
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            FLog.logDebug("DataSta_World_Message", jsonObject.toJSONString())
        }

        /**
         * 上报收到Ready发来的消息
         */
        fun reportReadyMessageReceived(template: Int?) {
            val jsonObject = JSONObject()
            // Only the template number is logged. No user id is attached here or in
            // reportReadyMessageClicked.
            jsonObject.put("template", template)
            FLog.logDebug("DataSta_IM_Receive_Ready", jsonObject.toJSONString())
        }

        /**
         * 上报点击Ready发来的消息
         */
        fun reportReadyMessageClicked(template: Int?) {
            val jsonObject = JSONObject()
            jsonObject.put("template", template)
            FLog.logDebug("DataSta_IM_Click_Ready", jsonObject.toJSONString())
        }

        /**
         * PUSH-收到推送消息（参数：PUSH类型）
         */
        fun reportPushReceived(type: String?) {
            val jsonObject = JSONObject()
            // type is the caller's push-type string, passed through unchanged; a null type leaves
            // an empty payload.
            jsonObject.put("type", type)
            FLog.logDebug("DataSta_Push_Receive_Success", jsonObject.toJSONString())
        }

        /**
         * PUSH-点击推送消息（参数：PUSH类型）
         */
        fun reportPushClicked(type: String?) {
            val jsonObject = JSONObject()
            jsonObject.put("type", type)
            FLog.logDebug("DataSta_Push_Click_Success", jsonObject.toJSONString())
        }

        /**
         * 对局-开始匹配
         */
        fun reportGameStartMatch(gameId: Int?) {
            val jsonObject = JSONObject()
            // Only gameId is sent, because this reporter takes no groupId.
            jsonObject.put("gameId", gameId)
            FLog.logDebug("DataSta_Game_Start_Match", jsonObject.toJSONString())
        }

        /**
         * 随机竞技-开始游戏
         */
        fun reportRandomGameStart(gameId: Int?, groupId: String?) {
            val jsonObject = JSONObject()
            // Carries no user id, unlike reportGameStart, which takes the same two arguments.
            jsonObject.put("gameId", gameId)
            jsonObject.put("groupId", groupId)
            FLog.logDebug("DateSta_Random_Game_Starts", jsonObject.toJSONString())
        }

        /**
         * 匹配结束（真人）
         */
        fun reportMatchUserGameEnd(gameId: Int?, groupId: String?) {
            val jsonObject = JSONObject()
            jsonObject.put("gameId", gameId)
            jsonObject.put("groupId", groupId)
            // Stamps matchStartTime with the wall-clock time before logging. The payload itself
            // holds no time, only gameId and groupId.
            setMatchStartTime(System.currentTimeMillis())
            FLog.logDebug("DataSta_Game_End_Match_User", jsonObject.toJSONString())
        }

        /**
         * 匹配结束（人机）
         */
        fun reportMatchRobotGameEnd(gameId: Int?, groupId: String?) {
            val jsonObject = JSONObject()
            jsonObject.put("gameId", gameId)
            jsonObject.put("groupId", groupId)
            // Makes the same stamp as the real-player variant, so whichever of the two match-end
            // reporters ran last owns the stored value.
            setMatchStartTime(System.currentTimeMillis())
            FLog.logDebug("DataSta_Game_End_Match_Robot", jsonObject.toJSONString())
        }

        /**
         * 上报玩家关闭游戏
         */
        fun reportGameClosedView(gameId: Int?, groupId: String?) {
            val jsonObject = JSONObject()
            // No user id is attached, so the record is tied to the game only through gameId and
            // groupId.
            jsonObject.put("gameId", gameId)
            jsonObject.put("groupId", groupId)
            FLog.logDebug("DataSta_Game_Closed_View", jsonObject.toJSONString())
        }

        /**
         * 分享
         */
        fun reportShare() {
            val jsonObject = JSONObject()
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            FLog.logDebug("DataSta_Share", jsonObject.toJSONString())
        }

        /**
         * APP前后台状态
         */
        fun reportAppOpenState(state: Boolean) {
            val jsonObject = JSONObject()
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            // state is stored as the string "true" or "false", not as a JSON boolean, so the
            // output reads "state":"true".
            jsonObject.put("state", state.toString())
            FLog.logDebug("DataSta_Open_app_state", jsonObject.toJSONString())
        }

        /**
         * 上报游戏下载时长
         */
        fun reportGameDownloadTime(gameId: Int, time: Long) {
            val jsonObject = JSONObject()
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            jsonObject.put("gameId", gameId)
            // time is logged exactly as the caller supplies it, with no unit conversion. gameId is
            // a non-null Int, so that key is always present.
            jsonObject.put("time", time)
            FLog.logDebug("DataSta_Download_Game_Time", jsonObject.toJSONString())
        }

        /**
         * 上报玩家在游戏中退出游戏
         */
        fun reportGamePlayingExit(gameId: Int, groupId: String?, desc: Int) {
            val jsonObject = JSONObject()
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            jsonObject.put("gameId", gameId)
            jsonObject.put("groupId", groupId)
            // desc is an Int code passed through unchanged.
            jsonObject.put("desc", desc)
            // Unlike the caller-supplied time in other reporters, this value is read from the
            // clock when logging, so it is an epoch-millisecond timestamp.
            jsonObject.put("time", System.currentTimeMillis())
            FLog.logDebug("DataSta_Game_Playing_Exit", jsonObject.toJSONString())
        }

        /**
         * 报告app启动时间
         */
        fun reportAppLaunchTime(time: Long) {
            val jsonObject = JSONObject()
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            // time is taken as the caller measured it; nothing here adds to it or checks it.
            jsonObject.put("time", time)
            FLog.logDebug("DataSta_App_Launch_Time", jsonObject.toJSONString())
        }

        /**
         * 注册失败
         */
        fun reportRegistFailed(errorCode: Int, info: String?) {
            val jsonObject = JSONObject()
            // No user id is sent here. errorCode is non-null, so it is always present, while info
            // drops out when null.
            jsonObject.put("info", info)
            jsonObject.put("errorCode", errorCode)
            FLog.logDebug("DataSta_Regist_Failed", jsonObject.toJSONString())
        }

        /**
         * 注册成功
         */
        fun reportRegistSuccess(time: Long) {
            val jsonObject = JSONObject()
            // userId is read at call time, so it is present only if Ready already holds the new
            // user when this runs.
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            jsonObject.put("time", time)
            FLog.logDebug("DataSta_Regist_Success", jsonObject.toJSONString())
        }

        /**
         * 上报游戏下载失败
         */
        fun reportGameDownloadFailed(gameId: Int) {
            val jsonObject = JSONObject()
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            // gameId is non-null, so only userId can be missing from this payload.
            jsonObject.put("gameId", gameId)
            FLog.logDebug("DataSta_Download_Game_Failed", jsonObject.toJSONString())
        }

        /**
         * 上报游戏从加载到开始的耗时
         */
        fun reportGameLoadToStart(gameId: Int, time: Long, groupId: String?) {
            val jsonObject = JSONObject()
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            jsonObject.put("gameId", gameId)
            jsonObject.put("groupId", groupId)
            // Records a caller-supplied duration alongside the game keys; groupId is the only
            // nullable argument.
            jsonObject.put("time", time)
            FLog.logDebug("DataSta_Game_Load_To_Start", jsonObject.toJSONString())
        }

        /**
         * 上报自动显示签到
         */
        fun reportSignAutoShow() {
            val jsonObject = JSONObject()
            // This reporter and reportSignNotAutoShow send the same userId-only payload and differ
            // only by event name.
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            FLog.logDebug("DataSta_Sign_Auto_Show", jsonObject.toJSONString())
        }

        /**
         * 上报未自动显示签到
         */
        fun reportSignNotAutoShow() {
            val jsonObject = JSONObject()
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            FLog.logDebug("DataSta_Sign_Not_Auto_Show", jsonObject.toJSONString())
        }

        /**
         * 游戏中点击Home
         */
        fun reportGamingPressHome(gameId: Int, groupId: String?) {
            val jsonObject = JSONObject()
            // gameId is a non-null Int here, unlike the nullable gameId in reportGameStart.
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            jsonObject.put("gameId", gameId)
            jsonObject.put("groupId", groupId)
            FLog.logDebug("DataSta_Gaming_Press_Home", jsonObject.toJSONString())
        }

        /**
         * HOST游戏连接网络的情况
         */
        fun reportHostConnectInfo(gameId: Int, groupId: String?, pingInfo: String?) {
            // sipInfo is whatever Ready currently holds as networkInfo, or null when there is no
            // instance.
            val sipInfo = Ready.getInstance()?.networkInfo
            // Built by hand as text: with wifi connected and mobile not, it reads
            // {"wifi":true,"mobile":false}. Because it is put as a String, serialization quotes
            // and escapes it, so the payload carries a string value, not a nested object. The two
            // flags come from separate calls, so they are read at slightly different moments.
            val linkInfo =
                "{\"wifi\":" + NetWorkState.getInstance()
                    .isWifiConnected() + ",\"mobile\":" + NetWorkState.getInstance().isMobileConnected() + "}"
            val jsonObject = JSONObject()
            jsonObject.put("pingInfo", pingInfo)
            jsonObject.put("gameId", gameId)
            jsonObject.put("groupId", groupId)
            jsonObject.put("sipInfo", sipInfo)
            jsonObject.put("linkInfo", linkInfo)
            FLog.logDebug("DataSta_Host_Connect_Info", jsonObject.toJSONString())
        }

        /**
         * 连接游戏服务器建立websocket断开
         */
        fun reportGameWebsocketClose(data: String?, gameId: Int?, groupId: String?) {
            val jsonObject = JSONObject()
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            jsonObject.put("gameId", gameId)
            jsonObject.put("groupId", groupId)
            // data is the close information handed in by the caller, logged verbatim.
            jsonObject.put("data", data)
            FLog.logDebug("DataSta_Game_Websocket_Close", jsonObject.toJSONString())
        }

        /**
         * 连接游戏服务器建立websocket失败
         */
        fun reportGameWebsocketLinkError(gameId: Int?, groupId: String?) {
            val jsonObject = JSONObject()
            // Unlike reportGameWebsocketClose, this carries neither user id nor extra data.
            jsonObject.put("gameId", gameId)
            jsonObject.put("groupId", groupId)
            FLog.logDebug("DataSta_Game_Websocket_Link_Error", jsonObject.toJSONString())
        }

        /**
         * 屏幕截屏
         */
        fun reportScreenShot(page: String?) {
            val jsonObject = JSONObject()
            jsonObject.put("userId", Ready.getInstance()?.user?.userId)
            // page is the caller's label for the screen, passed through unchanged.
            jsonObject.put("page", page)
            FLog.logDebug("DataSta_User_ScreenShot", jsonObject.toJSONString())
        }

        /**
         * 报告登陆失败的相关信息
         */
        fun reportLoginFailedInfo(token: String?, loginType: Int, errorDode: Int?) {
            val jsonObject = JSONObject()
            // Only the masked token is stored, so the record reveals the token's length and
            // nothing else. loginType is always present; errorDode drops out when null.
            jsonObject["token"] = maskToken(token)
            jsonObject["loginType"] = loginType
            jsonObject["errorDode"] = errorDode
            FLog.logDebug("Data_User_Login_Failed_Info", jsonObject.toJSONString())
        }

        /**
         * 上报登陆失败
         */
        fun reportLoginFailed(code: Int) {
            val jsonObject = JSONObject()
            // This sends a masked form of the stored user's token rather than a userId. It is null
            // when Ready has no instance or no user.
            jsonObject.put("userToken", maskToken(Ready.getInstance()?.user?.token))
            // code is a non-null Int, so it is always present even when userToken is absent.
            jsonObject.put("code", code)
            FLog.logDebug("DataSta_User_Login_Failed", jsonObject.toJSONString())
        }
    }
}
