/*
 * Static helpers that drive the XG push account and tag lifecycle for the current user. register
 * turns off SDK debug mode and then binds the account. A successful bind clears all cloud tags.
 * PushMessageReceiver then reacts to the deletion result by calling setTags, which adds the app
 * language and the user's country. unbandAccount removes the account binding for the same user ID.
 */
package com.evmevex.ready.xinge

import android.content.Context
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.Logger
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager

/**
 *<p>描述:信鸽推送管理类</p>
 */
class XGManager {

    companion object {

        /**
         * 注册推送
         */
        fun register(context: Context) {
            //初始化push
            XGPushConfig.enableDebug(context, false)
            // Binding is the only work register does after the debug switch, so registration
            // depends on a current user existing.
            bindAccount(context)
        }

        /**
         * 注册推送账号：bindAccount(Context, account, callback)
         *
         * @param context  Context
         */
        fun bindAccount(context: Context) {
            // The safe calls make userId null when there is no instance or user, and it is passed
            // to the SDK unchanged.
            val userId = Ready.getInstance()?.user?.userId
            val callback = object : XGIOperateCallback {
                override fun onSuccess(data: Any?, flag: Int) {
                    Logger.logErrorWithTag("xzy_log", "信鸽注册成功:$data")
                    //注册成功后，删除云端所有推送标签
                    clearTags(context)
                }

                override fun onFail(data: Any?, errCode: Int, errMsg: String?) {
                    Logger.logErrorWithTag("xzy_log", "注册失败，错误码：$errCode    错误信息：$errMsg")
                }
            }

            XGPushManager.bindAccount(context, userId, callback)
        }

        /**
         * 删除所有标签
         * @param context Context
         */
        fun clearTags(context: Context) {
            // The string names the operation. No callback is given, so the result arrives only
            // through the receiver's onDeleteTagResult.
            XGPushManager.cleanTags(context, "CleanTags")
        }

        /**
         * 添加标签：setTags(Context, tag, callback)
         *
         * @param context  Context
         */
        fun setTags(context: Context) {
            // A set is used, so if the language and the country strings are equal, only one tag is
            // sent.
            val tagList = HashSet<String>()
            tagList.add(Ready.getLanguage())
            tagList.add(Ready.getInstance()?.user?.country!!)
            // The operation name is "setTag:" followed by the current time in milliseconds, so
            // each call gets a distinct name.
            XGPushManager.setTags(context, "setTag:" + System.currentTimeMillis(), tagList)
        }

        /**
         * 删除推送账号：delAccount(Context, account, callback)
         *
         * @param context  Context
         */
        fun unbandAccount(context: Context) {
            val userId = Ready.getInstance()?.user?.userId
            val callback = object : XGIOperateCallback {
                override fun onSuccess(data: Any?, flag: Int) {
                    Logger.logErrorWithTag("xzy_log", "解绑成功")
                }

                override fun onFail(data: Any?, errCode: Int, errMsg: String?) {
                    Logger.logErrorWithTag("xzy_log", "解绑失败")
                }
            }

            // The same userId lookup as in bindAccount is used, so the account that was bound is
            // the one removed, provided the user has not changed in between.
            XGPushManager.delAccount(context, userId, callback)
        }
    }
}
