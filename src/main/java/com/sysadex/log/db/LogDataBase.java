/*
 * Room database with one table, which holds LogEntityNew rows, shared as a single process-wide
 * instance. Callers obtain it from getInstance and reach the table only through getLogDao.
 */
package com.sysadex.log.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.annotation.NonNull;

import com.sysadex.log.bean.LogEntityNew;

/**
 * 保存数据库,简单的单例模式！
 */


@Database(entities = {LogEntityNew.class},version = 1)
public abstract class LogDataBase extends RoomDatabase {

    public abstract LogEntityNewDao getLogDao();
    private static volatile LogDataBase instance;

    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // null check inside the lock stops two threads from each building a database.
    public static LogDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (LogEntityNewDao.class) {
                if (instance == null) {
                    instance = buildDatabase(context);
                }
            }
        }
        return instance;
    }

    @NonNull
    private static LogDataBase buildDatabase(Context context) {
        // Uses the application context so an Activity passed in is not retained, and a fixed file
        // name so every call opens the same database file.
        return Room.databaseBuilder(context.getApplicationContext(), LogDataBase.class, "fission_log")
                .build();
    }

}
