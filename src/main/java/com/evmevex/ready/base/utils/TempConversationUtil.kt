/*
 * Keeps one temporary-conversation record per uid, with an expiry time, in the local database
 * through the DAO session from DBUtils. Insert calls getExpiredTime first, so an existing record
 * keeps its original expiry instead of being extended. Delete and lookup run the same unique query
 * on uid. Empty or null uids are ignored by all three.
 */
package com.evmevex.ready.base.utils

import android.text.TextUtils
import com.evmevex.ready.Ready
import com.evmevex.ready.gen.TempConversationDao
import com.evmevex.ready.jsonbean.TempConversation

class TempConversationUtil {

    companion object {
        fun insertTempConversation(uid: String?) {
            if (TextUtils.isEmpty(uid)) {
                return
            }
            val expired = getExpiredTime(uid)
            if (expired != null) {
                return
            }
            // Expiry is now plus 86,400,000 ms (24 hours); the product fits in Int and widens to
            // Long when added.
            val expiredTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000
            val tempConversation = TempConversation(uid, expiredTime)
            DBUtils.getInstance(Ready.getInstance()).daoSession.tempConversationDao.insertOrReplace(tempConversation)
            Logger.log("TempConversation insert id = $uid , time = $expiredTime")
        }

        fun deleteTempConversation(uid: String?) {
            if (TextUtils.isEmpty(uid)) {
                return
            }
            // unique() returns null when no row matches, so deleting an unknown uid does nothing.
            val tempConversation = DBUtils.getInstance(Ready.getInstance()).daoSession.tempConversationDao.queryBuilder().where(TempConversationDao.Properties.uid.eq(uid)).unique()
            if (tempConversation != null) {
                DBUtils.getInstance(Ready.getInstance()).daoSession.tempConversationDao.delete(tempConversation)
            }
        }

        fun getExpiredTime(uid: String?): Long? {
            if (TextUtils.isEmpty(uid)) {
                return null
            }
            val tempConversation = DBUtils.getInstance(Ready.getInstance()).daoSession.tempConversationDao.queryBuilder().where(TempConversationDao.Properties.uid.eq(uid)).unique()
            return tempConversation?.expired
        }
    }
}
