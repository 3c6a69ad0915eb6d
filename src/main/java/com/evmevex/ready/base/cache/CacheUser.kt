/*
 * Stores and finds users through the FastUser table of the database session from DBUtils. saveUser
 * converts a BaseUser with FastUser.obtian and upserts the result, while findUser queries by
 * userId and expects at most one row.
 */
package com.evmevex.ready.base.cache

import android.text.TextUtils
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.DBUtils
import com.evmevex.ready.gen.FastUserDao
import com.evmevex.ready.jsonbean.BaseUser
import com.evmevex.ready.jsonbean.FastUser

class CacheUser {

    companion object {

        fun saveUser(user: BaseUser?): Unit {
            if (user == null) return
            // A null conversion result means nothing is written.
            val fastUser = FastUser.obtian(user) ?: return
            val db =
                DBUtils.getInstance(Ready.application).daoSession
            db.fastUserDao?.insertOrReplace(fastUser)
        }

        fun findUser(userId: String?): FastUser? {
            // A null or empty id returns null without opening the database.
            if (TextUtils.isEmpty(userId)) {
                return null
            }
            val db = DBUtils.getInstance(Ready.application).daoSession
            return db.fastUserDao?.queryBuilder()
                    ?.where(FastUserDao.Properties.userId.eq(userId))?.unique()
        }

    }
}
