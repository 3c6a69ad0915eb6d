/*
 * Data-access contract for the log table: insert one row, delete by entity, read all rows, read a
 * limited batch, and count rows.
 */
package com.sysadex.log.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.sysadex.log.bean.LogEntityNew;

import java.util.List;

@Dao
public interface LogEntityNewDao {

    @Insert
    Long insertLog(LogEntityNew log);

    @Delete
    int deleteLogs(List<LogEntityNew> logs);

    @Query("SELECT * FROM log")
    List<LogEntityNew> getAllLogs();

    /**
     * With no ORDER BY, the query does not fix which rows are returned; in SQLite a negative count
     * means no limit.
     */
    @Query("SELECT * FROM log Limit (:count)")
    List<LogEntityNew> getLogs(int count);

    @Query("SELECT COUNT(*) FROM log")
    long getCount();



}
