/*
 * Keeps a strategy list for each award pool id in a process-wide map, backed by a local database
 * table. Saving replaces the map entry and writes the rows through ThreadUtil. Loading checks the
 * map first, then queries by aptId ordered by id and caches what it finds. The map is a plain
 * HashMap in a companion object with no locking.
 */
package com.evmevex.ready.awardpool

import android.text.TextUtils

import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.DBUtils
import com.evmevex.ready.base.utils.ThreadUtil
import com.evmevex.ready.gen.StrategiesBeanDao
import com.evmevex.ready.jsonbean.StrategiesBean

class CacheReliveData {
    companion object {
        private val reliveCache = HashMap<String,List<StrategiesBean>>()

        fun saveStrategies(strategies: List<StrategiesBean>?,awardPoolId: String?){
            // A null or empty list, or a null or empty id, is ignored and any existing entry is
            // kept.
            strategies?: return
            if(strategies.isEmpty()){
                return
            }
            awardPoolId?:return
            if (TextUtils.isEmpty(awardPoolId)) {
                return
            }
            if(reliveCache.containsKey(awardPoolId)){
                reliveCache.remove(awardPoolId)
            }
            reliveCache[awardPoolId] = strategies
            // 缓存到本地数据库
            ThreadUtil.execute(SaveStrategiesRunnable(strategies))
        }

        fun loadStrategies(awardPoolId: String?):List<StrategiesBean>?{
            awardPoolId?:return null
            if (TextUtils.isEmpty(awardPoolId)) {
                return null
            }
            var temp: List<StrategiesBean>? = null
            if (!TextUtils.isEmpty(awardPoolId)) {
                if(reliveCache.containsKey(awardPoolId)){
                    temp = reliveCache[awardPoolId]
                }
            }
            // Any non-null query result, including an empty list, is cached, so later loads for
            // that id skip the database.
            if (temp == null) {
                // If the session or DAO is null, temp stays null and the method returns null.
                val dao = DBUtils.getInstance(Ready.instance).daoSession?.strategiesBeanDao
                // 本地中可能有值
                val awardPoolIdProperty = StrategiesBeanDao.Properties.aptId
                val strategyIdProperty = StrategiesBeanDao.Properties.id
                val watcher = dao?.queryBuilder()?.where(awardPoolIdProperty.eq(awardPoolId))?.orderAsc(strategyIdProperty)
                temp = watcher?.list()
                if (temp != null) {
                    reliveCache[awardPoolId.toString()] = temp// 加入到缓存
                }
            }
            return temp
        }
    }
}
