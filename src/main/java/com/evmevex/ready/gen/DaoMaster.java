/*
 * Ties the database to the eight generated DAOs at schema version 1. The constructor registers
 * each DAO class, which fills the config map that every new DaoSession clones. The static helpers
 * create or drop all eight tables in one fixed order, and OpenHelper runs the create step on a
 * fresh database.
 */
package com.evmevex.ready.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to OpenHelper as the SQLite version. A database stored with a different number takes
     * the helper's upgrade or downgrade path instead of onCreate.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes execSQL throw.
        GameDao.createTable(db, ifNotExists);
        IMChatStateDao.createTable(db, ifNotExists);
        MessageGameStateDao.createTable(db, ifNotExists);
        StrategiesBeanDao.createTable(db, ifNotExists);
        TempConversationDao.createTable(db, ifNotExists);
        FastUserDao.createTable(db, ifNotExists);
        FrendsBeanDao.createTable(db, ifNotExists);
        FriendApplyBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        GameDao.dropTable(db, ifExists);
        IMChatStateDao.dropTable(db, ifExists);
        MessageGameStateDao.dropTable(db, ifExists);
        StrategiesBeanDao.dropTable(db, ifExists);
        TempConversationDao.dropTable(db, ifExists);
        FastUserDao.dropTable(db, ifExists);
        FrendsBeanDao.dropTable(db, ifExists);
        FriendApplyBeanDao.dropTable(db, ifExists);
    }

    /**
     * The raw SQLiteDatabase is wrapped so the DAOs work through greenDAO's Database interface.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        registerDaoClass(GameDao.class);
        registerDaoClass(IMChatStateDao.class);
        registerDaoClass(MessageGameStateDao.class);
        registerDaoClass(StrategiesBeanDao.class);
        registerDaoClass(TempConversationDao.class);
        registerDaoClass(FastUserDao.class);
        registerDaoClass(FrendsBeanDao.class);
        registerDaoClass(FriendApplyBeanDao.class);
    }

    public DaoSession newSession() {
        // The default session caches entities by key, so two loads of one row in the same session
        // return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // A new database file has no tables, so plain CREATE TABLE is used.
            createAllTables(db, false);
        }
    }

}
