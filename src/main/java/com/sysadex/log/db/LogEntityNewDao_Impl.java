/*
 * Implements the log DAO over the given RoomDatabase by mapping LogEntityNew objects to and from
 * the four log columns. Writes go through statement adapters that the constructor builds once, and
 * each write runs inside its own transaction. Reads acquire a pooled query and walk the cursor
 * into new entities. A finally block closes the cursor and releases the statement. Column
 * positions are looked up by name on each read, so the physical column order does not matter.
 */
package com.sysadex.log.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.sysadex.log.bean.LogEntityNew;

import java.util.ArrayList;
import java.util.List;

public class LogEntityNewDao_Impl implements LogEntityNewDao {
  private final RoomDatabase database;

  /**
   * Each adapter holds one SQL string and a bind method and is reused for every call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLogEntityNew;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLogEntityNew;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLogEntityNew;

  public LogEntityNewDao_Impl(RoomDatabase database) {
    this.database = database;
    this.__insertionAdapterOfLogEntityNew = new EntityInsertionAdapter<LogEntityNew>(database) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns the next AUTOINCREMENT id. For
        // example, a new entity with id 0 gets id 8 if 7 was the highest id ever used. A nonzero
        // id is stored as given, and OR ABORT fails the insert if that id already exists.
        return "INSERT OR ABORT INTO `log`(`id`,`type`,`time`,`content`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntityNew value) {
        // Bind order must follow the placeholder order in createQuery: id, type, time, content.
        stmt.bindLong(1, value.getId());
        // A null type or content is stored as SQL NULL, which those columns allow, unlike time.
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        stmt.bindLong(3, value.getTime());
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
      }
    };
    this.__deletionAdapterOfLogEntityNew = new EntityDeletionOrUpdateAdapter<LogEntityNew>(database) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone; the entity's other fields are ignored.
        return "DELETE FROM `log` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntityNew value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLogEntityNew = new EntityDeletionOrUpdateAdapter<LogEntityNew>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `log` SET `id` = ?,`type` = ?,`time` = ?,`content` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntityNew value) {
        stmt.bindLong(1, value.getId());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        stmt.bindLong(3, value.getTime());
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        stmt.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public Long insertLog(LogEntityNew log) {
    // The insert has its own transaction; without setTransactionSuccessful before endTransaction
    // the row would be rolled back.
    this.database.beginTransaction();
    try {
    // Returns the new rowid, which for this INTEGER PRIMARY KEY table is the id, boxed into a Long
    // on return.
    long _result = __insertionAdapterOfLogEntityNew.insertAndReturnId(log);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int deleteLogs(List<LogEntityNew> logs) {
    int _total = 0;
    this.database.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity and sums the affected rows, so an id no
      // longer in the table adds 0 and an empty list returns 0.
      _total += __deletionAdapterOfLogEntityNew.handleMultiple(logs);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<LogEntityNew> getAllLogs() {
    final String _sql = "SELECT * FROM log";
    // No bind arguments; the pooled statement must be released, which the finally block does even
    // if mapping throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      // Sized from the cursor count; an empty table yields an empty list, never null.
      final List<LogEntityNew> _result = new ArrayList<LogEntityNew>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogEntityNew _item;
        _item = new LogEntityNew();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setTime(_cursor.getLong(_cursorIndexOfTime));
        _item.setContent(_cursor.getString(_cursorIndexOfContent));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LogEntityNew> getLogs(int count) {
    final String _sql = "SELECT * FROM log Limit (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // count fills the single LIMIT placeholder; its index is 1 because SQLite parameter indices
    // start at 1.
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final List<LogEntityNew> _result = new ArrayList<LogEntityNew>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogEntityNew _item;
        _item = new LogEntityNew();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setTime(_cursor.getLong(_cursorIndexOfTime));
        _item.setContent(_cursor.getString(_cursorIndexOfContent));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getCount() {
    final String _sql = "SELECT COUNT(*) FROM log";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.database.query(_statement);
    try {
      final long _result;
      // COUNT(*) always yields one row, so the 0 fallback only covers a cursor that cannot move.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
