/*
 * Concrete LogDataBase that defines the version 1 schema and hands out the DAO. createOpenHelper
 * wires a RoomOpenHelper delegate. On first creation it builds the log table and a master row
 * holding the schema identity hash. It checks that an existing table has the expected shape, and
 * on open it records the database for invalidation tracking before running registered callbacks.
 * clearAllTables and getLogDao act on that open database, and the DAO is built lazily and then
 * shared.
 */
package com.sysadex.log.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class LogDataBase_Impl extends LogDataBase {
  /**
   * Lazily created DAO; volatile so the unlocked read in getLogDao sees a fully published
   * instance.
   */
  private volatile LogEntityNewDao _logDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version and must match the version in the @Database
    // annotation on LogDataBase.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These columns must match the TableInfo built in validateMigration; AUTOINCREMENT keeps
        // SQLite from reusing ids of deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `time` INTEGER NOT NULL, `content` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored identity hash must equal the first hash string passed to RoomOpenHelper
        // below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4f1d51c5a22c98b48922fe4bc9e5c5e6\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `log`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (LogDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LogDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LogDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first so the invalidation tracker and any onOpen callbacks see the open database.
        LogDataBase_Impl.this.mDatabase = _db;
        LogDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (LogDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LogDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LogDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape: the last Column argument is the primary-key position, 1 for id and 0
        // elsewhere, and only id and time are declared not null.
        final HashMap<String, TableInfo.Column> _columnsLog = new HashMap<String, TableInfo.Column>(4);
        _columnsLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLog.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsLog.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsLog.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLog = new TableInfo("log", _columnsLog, _foreignKeysLog, _indicesLog);
        final TableInfo _existingLog = TableInfo.read(_db, "log");
        // Any difference in names, types, nullability, keys or indices makes opening fail with
        // both layouts in the message, instead of running against a mismatched table.
        if (! _infoLog.equals(_existingLog)) {
          throw new IllegalStateException("Migration didn't properly handle log(com.sysadex.log.bean.LogEntityNew).\n"
                  + " Expected:\n" + _infoLog + "\n"
                  + " Found:\n" + _existingLog);
        }
      }
    }, "4f1d51c5a22c98b48922fe4bc9e5c5e6", "f51c4e04763ec97e0f54de4754a00f6d");
    // The helper gets the configured file name and uses _openHelper as its callback, so the
    // delegate above runs on create and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread; the delete runs in a transaction, so it removes every row or
    // none.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `log`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the log table is tracked, because it is the only table the schema defines.
    return new InvalidationTracker(this, "log");
  }

  @Override
  public LogEntityNewDao getLogDao() {
    // Fast path without the lock; the synchronized block repeats the null check, so one DAO is
    // created per database instance.
    if (_logDao != null) {
      return _logDao;
    } else {
      synchronized(this) {
        if(_logDao == null) {
          _logDao = new LogEntityNewDao_Impl(this);
        }
        return _logDao;
      }
    }
  }
}
