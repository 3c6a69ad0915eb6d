/*
 * Reads and writes friend-application rows through the FriendApplyBean DAO, which is fetched again
 * from DBUtils on each access of dao. List and count queries are scoped by selfUserId, matched to
 * the logged-in user in getUnreadCount and markAllRead, while getApply finds a single row by its
 * userId column. markAllRead and passApply load rows, change a flag and write them back through
 * saveApply. saveApply only updates existing rows, so new rows must go through insertApply. A row
 * counts as unread when isRead is 0.
 */
package com.evmevex.ready.base.dbUtils

import android.text.TextUtils
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.DBUtils
import com.evmevex.ready.gen.FriendApplyBeanDao
import com.evmevex.ready.jsonbean.FriendApplyBean

class ApplyFriendDBUtil {

    companion object {

        val dao: FriendApplyBeanDao
            get() {
                val db = DBUtils.getInstance(Ready.instance).daoSession
                return db.friendApplyBeanDao
            }

        fun getApplyList(userId: String?): List<FriendApplyBean> {
            if (TextUtils.isEmpty(userId)) {
                return ArrayList()
            }
            // Sorted newest first by timeStmap, descending.
            return dao.queryBuilder().where(FriendApplyBeanDao.Properties.selfUserId.eq(userId))
                    .orderDesc(FriendApplyBeanDao.Properties.timeStmap).build()
                    .list()
        }

        fun getApply(userId: String?): FriendApplyBean? {
            if (TextUtils.isEmpty(userId)) {
                return null
            }
            // Matches on userId alone, not on selfUserId, and expects at most one row.
            return dao.queryBuilder().where(FriendApplyBeanDao.Properties.userId.eq(userId))
                    .unique()
        }

        fun saveApply(bean: FriendApplyBean) {
            dao.update(bean)
        }

        fun clearApplies() {
            dao.deleteAll()
        }

        fun insertApply(bean: FriendApplyBean) {
            dao.insertOrReplace(bean)
        }

        fun getUnreadCount(): Int {
            val owner = Ready.instance?.user?.userId
            // Elvis binds tighter than the comparison, so this reads (owner?.length ?: 0) > 0, and
            // a null or empty owner skips the query.
            if (owner?.length ?: 0 > 0) {
                // Any exception from the count is reported as 0 unread.
                return try {
                    dao.queryBuilder().where(
                            FriendApplyBeanDao.Properties.isRead.eq(0),
                            FriendApplyBeanDao.Properties.selfUserId.eq(owner))
                            .count().toInt()
                } catch (e: Exception) {
                    0
                }

            } else {
                return 0
            }
        }

        fun markAllRead() {
            val owner = Ready.instance?.user?.userId
            if (owner?.length ?: 0 > 0) {
                // Each unread row is flagged and updated one at a time.
                dao.queryBuilder().where(
                        FriendApplyBeanDao.Properties.isRead.eq(0)
                        , FriendApplyBeanDao.Properties.selfUserId.eq(owner))
                        .list().forEach {
                            it.isRead = 1
                            saveApply(it)
                        }
            }
        }

        fun passApply(userId: String?){
            if(TextUtils.isEmpty(userId)){
                return
            }
            getApply(userId)?.apply {
                this.isPass = 1
                saveApply(this)
            }
        }

    }
}
