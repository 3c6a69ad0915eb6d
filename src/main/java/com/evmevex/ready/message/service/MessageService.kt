/*
 * Loads the logged-in user's friend list from the server and keeps a local database copy in step
 * with it. fetchFriendList signals onStart and then issues a GET request. afterParseJson hands any
 * response that has data to saveFriends. success forwards the server data when the code is 0. Any
 * other code, an error code or an exception instead reports the friends stored in the database.
 * saveFriends also replaces dataInfo.users with the rows read back from the database.
 */
package com.evmevex.ready.message.service

import android.content.Context
import android.util.Log
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheUser
import com.evmevex.ready.base.dbUtils.FriendsDataBaseUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.DBUtils
import com.evmevex.ready.jsonbean.FrendsBean
import com.evmevex.ready.jsonbean.FrendsListBean
import io.rong.imlib.RongIMClient

class MessageService(private var context: Context, callBack: OnMessageCallBack?) {

    var callBack: OnMessageCallBack? = callBack
        private set

    fun fetchFriendList() {
        // Returns without any callback when the IM session's user differs from the app's logged-in
        // user, so friends are never fetched or stored for the wrong account.
        if (RongIMClient.getInstance().getCurrentUserId() != Ready.getInstance()?.user?.userId) return
        val requestUrl = RequestUrlUtil.getUrl("friend")
        val params = HashMap<String, String>()
        params.put("friend_time", "0")
        callBack?.onStart()
        RequestFactory.getWithParams(requestUrl, params, object : HttpHandleCodeCallBack<BaseResponse<FrendsListBean>>() {

            override fun afterParseJson(baseResponse: BaseResponse<FrendsListBean>?, json: String?): BaseResponse<FrendsListBean> {
                // Saving depends only on dataInfo being present, not on the response code.
                if (baseResponse?.dataInfo != null) {
                    saveFriends(baseResponse)
                }
                Log.e("getFrendsList", "json == $json")
                return super.afterParseJson(baseResponse, json)
            }

            override fun success(t: BaseResponse<FrendsListBean>?) {
                if (callBack != null) {
                    // A parsed response with a nonzero code is served from the local database, the
                    // same as a failure.
                    if (t != null && t.code == 0) {
                        callBack?.onFriendsLoaded(t.dataInfo)
                    } else {
                        callBack?.onLocalFriendsLoaded(FriendsDataBaseUtil.getFriends(Ready.getInstance()?.user?.userId))
                    }
                }
            }

            override fun onErrorCode(code: Int) {
                if (callBack != null) {
                    callBack?.onLocalFriendsLoaded(FriendsDataBaseUtil.getFriends(Ready.getInstance()?.user?.userId))
                }
            }

            override fun onException(result: ResultResponse?) {
                if (callBack != null) {
                    callBack?.onLocalFriendsLoaded(FriendsDataBaseUtil.getFriends(Ready.getInstance()?.user?.userId))
                }
            }
        })
    }

    fun saveFriends(baseResponse: BaseResponse<FrendsListBean>) {
        val listBean = baseResponse.dataInfo
        if (listBean != null) {
            if (listBean.users != null && listBean.users!!.size > 0) {
                // Replace the stored friends of the current user in one transaction
                DBUtils.getInstance(context).daoSession.runInTx {
                    FriendsDataBaseUtil.clearFriends()
                    for (bean in listBean.users!!) {
                        // The row id is the friend's userId parsed as a Long. A null or
                        // non-numeric userId throws here and aborts the transaction.
                        bean.id = bean.userId!!.toLong()
                        // Rows are tagged with the userId from the response, not with the app's
                        // logged-in user.
                        bean.loginUserId = listBean.userId
                        FriendsDataBaseUtil.saveFriend(bean)
                        CacheUser.saveUser(bean.user)
                    }
                    listBean.users = FriendsDataBaseUtil.getFriends(Ready.getInstance()?.user?.userId)
                }
            } else if (listBean.users == null || listBean.users!!.size == 0) {
                // A successful empty list means the current user has no friends left
                if (listBean.users != null && baseResponse.code == 0) {
                    FriendsDataBaseUtil.clearFriends()
                }
                // With a null list or a nonzero code, the stored rows are kept and read back into
                // the response.
                listBean.users = FriendsDataBaseUtil.getFriends(Ready.getInstance()?.user?.userId)
            }
        }
    }

    /**
     * onStart fires before the request. onFriendsLoaded carries server data, and
     * onLocalFriendsLoaded carries the database fallback.
     */
    interface OnMessageCallBack {
        fun onStart()
        fun onFriendsLoaded(friendsListBean: FrendsListBean?)
        fun onLocalFriendsLoaded(friends: List<FrendsBean>)
    }

}
