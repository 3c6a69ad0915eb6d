/*
 * Wraps the FrendsBean DAO for the friend list and gets the DAO from DBUtils on every access.
 * getFriends filters by loginUserId, while getFriend, hasFriend and deleteFriend match on userId
 * alone, whatever the login owner. A null or empty id yields an empty list, null, false or no
 * action, and a null bean is ignored.
 */
package com.evmevex.ready.base.dbUtils

import android.text.TextUtils
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.DBUtils
import com.evmevex.ready.gen.FrendsBeanDao
import com.evmevex.ready.jsonbean.FrendsBean

class FriendsDataBaseUtil {

    companion object {

        val dao: FrendsBeanDao
            get() {
                val db = DBUtils.getInstance(Ready.instance).daoSession
                return db.frendsBeanDao
            }

        fun getFriends(owner: String?): List<FrendsBean> {
            if (TextUtils.isEmpty(owner)) {
                return ArrayList()
            }
            return dao.queryBuilder().where(FrendsBeanDao.Properties.loginUserId.eq(owner))
                    .list()
        }

        fun getFriend(userId: String?): FrendsBean? {
            if (TextUtils.isEmpty(userId)) {
                return null
            }
            return dao.queryBuilder().where(FrendsBeanDao.Properties.userId.eq(userId))
                    .unique()
        }

        fun saveFriend(friendsBean: FrendsBean?) {
            if (friendsBean == null) {
                return
            }
            // This is a plain insert rather than insertOrReplace, so changing an existing row is
            // left to updateFriend.
            dao.insert(friendsBean)
        }

        fun hasFriend(userId: String?): Boolean {
            return getFriend(userId) != null
        }

        fun updateFriend(friendsBean: FrendsBean?) {
            if (friendsBean == null) {
                return
            }
            dao.update(friendsBean)
        }

        fun deleteFriend(userId: String?){
            if(TextUtils.isEmpty(userId)){
                return
            }
            var bean = getFriend(userId)
            // If no row matches, nothing is deleted.
            bean?.apply { dao.delete(this) }
        }

        fun clearFriends(){
            dao.deleteAll()
        }

    }
}
