/*
 * Writes each strategy to the local database with insertOrReplace, one call per item, on the
 * worker that CacheReliveData.saveStrategies hands it to. When the DAO is null, rows are skipped
 * silently.
 */
package com.evmevex.ready.awardpool

import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.DBUtils
import com.evmevex.ready.jsonbean.StrategiesBean

class SaveStrategiesRunnable constructor(private val strategies: List<StrategiesBean>) : Runnable {
    override fun run() {
        for (strategy in strategies) {
            val dao = DBUtils.getInstance(Ready.instance).daoSession?.strategiesBeanDao
            dao?.insertOrReplace(strategy)
        }
    }
}
