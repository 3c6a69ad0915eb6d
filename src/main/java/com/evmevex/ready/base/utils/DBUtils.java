/*
 * Lazily opens the writable "databean.db" database once per process and hands out a single shared
 * DaoSession built from it.
 */
package com.evmevex.ready.base.utils;

import android.content.Context;

import com.evmevex.ready.base.dbUtils.ReadyDaoOpenHelper;
import com.evmevex.ready.gen.DaoMaster;
import com.evmevex.ready.gen.DaoSession;

public class DBUtils {

    private DaoSession daoSession;

    private static volatile DBUtils instance = null;

    private DBUtils(Context context) {
        ReadyDaoOpenHelper helper = new ReadyDaoOpenHelper(context, "databean.db", null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    /**
     * Double-checked locking on the volatile field builds the instance at most once. Only the
     * first caller's context is used, and later contexts are ignored.
     */
    public static DBUtils getInstance(Context context) {
        if (null == instance) {
            synchronized (DBUtils.class) {
                if (null == instance) {
                    instance = new DBUtils(context);
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

}
