/*
 * Loads the current user's game statistics and stores them on the user object. This happens only
 * when a non-empty user id is present. The user_info URL is a format string filled with that id,
 * and game_statistics is sent as a parameter with an empty value. Error codes and exceptions are
 * ignored, leaving the stored histories unchanged.
 */
package com.evmevex.ready.base.requets

import android.text.TextUtils
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.UserProfile

class RequestLoginUserGame {
    init {
       if(!TextUtils.isEmpty(Ready.getInstance()?.user?.userId)){
           // If getUrl returns null, url stays null and is passed on as is.
           val url=RequestUrlUtil.getUrl("user_info")?.let { String.format(it,Ready.getInstance()?.user?.userId) }
           var reqParams= hashMapOf<String,String>()
           reqParams["game_statistics"]=""
           RequestFactory.getWithParams(url,reqParams,object : HttpHandleCodeCallBack<BaseResponse<UserProfile?>?>(){
               override fun success(t: BaseResponse<UserProfile?>?) {
                   handleUserGame(t)
               }

               private fun handleUserGame(t: BaseResponse<UserProfile?>?) {
                   var bean=t?.dataInfo
                   // Only a non-null statistics list replaces the histories, so a reply without it
                   // keeps the ones already stored.
                   if(bean!=null&&bean.game_statistics!=null){
                       Ready.getInstance()?.user?.setGameHistories(bean.game_statistics)
                   }
               }

               override fun onErrorCode(errorCode: Int) {

               }

               override fun onException(res: ResultResponse?) {

               }

           })
       }
    }
}
