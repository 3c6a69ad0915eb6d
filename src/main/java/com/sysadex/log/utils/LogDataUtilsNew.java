/*
 * Wraps the LogDataBase log DAO with insert, count, delete and query helpers for LogEntityNew
 * rows. The insert, count and delete helpers catch every exception, print it, and then return 0 or
 * do nothing. The two query methods let exceptions reach the caller.
 */
package com.sysadex.log.utils;

import android.content.Context;
import android.util.Log;

import com.sysadex.log.bean.LogEntityNew;
import com.sysadex.log.db.LogDataBase;
import com.sysadex.log.db.LogEntityNewDao;

import java.util.List;

public class LogDataUtilsNew {
    LogDataBase database;
    private LogEntityNewDao dao;
    private String logTag = getClass().getSimpleName();

    /**
     * Passes the application context, not the caller's, to LogDataBase.getInstance, then keeps the
     * DAO it hands out.
     */
    public LogDataUtilsNew(Context context) {
        database = LogDataBase.getInstance(context.getApplicationContext());
        dao = database.getLogDao();
    }

    // 插入操作
    public long insert(LogEntityNew entity) {
        // Returns the row id from insertLog, or 0 when the insert throws.
        try {
            long index = dao.insertLog(entity);
            return index;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    //数量
    public long count() {
        try {
            return dao.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //删除前N条
    public synchronized void deleteBeforeCount(int num ) {
        // Reads the rows that getLogs(num) returns and deletes exactly those. The method is
        // synchronized, so two calls on one instance never interleave the read and the delete.
        try {
            List<LogEntityNew> logs = dao.getLogs(num);
            dao.deleteLogs( logs );
            Log.e(logTag, "delete Before N Count ");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 查询前N条数据
    public List<LogEntityNew> queryBefore(int num) {
        List<LogEntityNew> entityList = dao.getLogs( num );
        Log.e(logTag, "get  before " + num + " data === " + entityList.toString());
        return entityList;
    }
    // 查询所有数据
    public List<LogEntityNew> queryAll() {
        List<LogEntityNew> entityList = dao.getAllLogs();
        Log.e(logTag, "all data count === " + entityList.size());
        Log.e(logTag, "all data === " + entityList.toString());
        return entityList;
    }

}
