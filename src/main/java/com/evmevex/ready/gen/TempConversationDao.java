/*
 * Maps TempConversation objects to the TEMP_CONVERSATION table for greenDAO, with a long id in the
 * _id primary key column, nullable UID text and a required EXPIRED number. Entities reach
 * statements through the bindValues pair and come back through readKey and the readEntity pair,
 * all using the column order id, uid, expired. After an insert, updateKeyAfterInsert writes
 * SQLite's row id back into the entity, so a new object that started with id 0 gets its real key.
 */
package com.evmevex.ready.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmevex.ready.jsonbean.TempConversation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TEMP_CONVERSATION".
*/
public class TempConversationDao extends AbstractDao<TempConversation, Long> {

    public static final String TABLENAME = "TEMP_CONVERSATION";

    /**
     * Properties of entity TempConversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks id as the primary key, and its column name _id differs from the
         * property name.
         */
        public final static Property id = new Property(0, long.class, "id", true, "_id");
        public final static Property uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property expired = new Property(2, long.class, "expired", false, "EXPIRED");
    }


    public TempConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid alias, which is why leaving
        // it unbound on insert produces a fresh row id.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMP_CONVERSATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"EXPIRED\" INTEGER NOT NULL );"); // 2: expired
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMP_CONVERSATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TempConversation entity) {
        stmt.clearBindings();
 
        // A new row (id 0) leaves the key unbound (NULL), so SQLite assigns the next rowid.
        if (entity.getId() != 0) stmt.bindLong(1, entity.getId());
 
        String uid = entity.getUid();
        // UID is the only nullable column, so a null uid is left unbound, stored as NULL, and
        // turned back into null by readEntity.
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        // expired is always bound because its column is NOT NULL.
        stmt.bindLong(3, entity.getExpired());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TempConversation entity) {
        stmt.clearBindings();
 
        // The same rule as in the other overload applies here: an id of 0 means the row has no key
        // yet.
        if (entity.getId() != 0) stmt.bindLong(1, entity.getId());
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        stmt.bindLong(3, entity.getExpired());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column at the given offset, matching position 0 in
        // Properties.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TempConversation readEntity(Cursor cursor, int offset) {
        // The isNull check keeps a NULL uid as a Java null instead of reading it as a string.
        TempConversation entity = new TempConversation(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.getLong(offset + 2) // expired
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TempConversation entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExpired(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TempConversation entity, long rowId) {
        // Example: a new entity with id 0 that SQLite stores as row 7 ends up with id 7, so later
        // updates and deletes target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TempConversation entity) {
        // A null entity gives a null key, while an entity that was never inserted gives 0 rather
        // than null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TempConversation entity) {
        // This throws UnsupportedOperationException on every call, so no caller can use it to test
        // for a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
