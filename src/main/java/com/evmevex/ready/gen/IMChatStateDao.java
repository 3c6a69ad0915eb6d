/*
 * Maps IMChatState objects to the IMCHAT_STATE table through greenDAO, with a message id in the
 * _id key column and a read flag stored as 0 or 1. bindValues writes an entity into a statement,
 * and readKey and readEntity read a cursor row back. After an insert, updateKeyAfterInsert copies
 * the row id SQLite used into the entity. Because _id is an INTEGER PRIMARY KEY, leaving messageId
 * null lets SQLite choose the id.
 */
package com.evmevex.ready.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmevex.ready.jsonbean.IMChatState;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class IMChatStateDao extends AbstractDao<IMChatState,Long> {

    public static final String TABLENAME = "IMCHAT_STATE";

    /**
     * Properties of entity IMChatState.
    */
    public static class Properties {
        /**
         * The only key property, stored in the _id column; it is a nullable Long so an unsaved
         * entity can have no id yet.
         */
        public final static Property MessageId = new Property(0, Long.class, "messageId", true, "_id");
        public final static Property ReadState = new Property(1, boolean.class, "readState", false, "READ_STATE");
    }


    public IMChatStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id SQLite's rowid. SQLite has no boolean type, so readState
        // is stored as an INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"IMCHAT_STATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: messageId
                "\"READ_STATE\" INTEGER NOT NULL );"); // 1: readState
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMCHAT_STATE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IMChatState entity) {
        // Clearing matters here: a null messageId must leave parameter 1 NULL so SQLite assigns a
        // new rowid rather than reusing the last entity's id.
        stmt.clearBindings();
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(1, messageId);
        }
        // true is stored as 1 and false as 0; readEntity reverses this with getShort != 0, so any
        // non-zero value reads back as true.
        stmt.bindLong(2, entity.getReadState() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IMChatState entity) {
        stmt.clearBindings();
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(1, messageId);
        }
        stmt.bindLong(2, entity.getReadState() ? 1L: 0L);
    }


    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, otherwise the id as a Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IMChatState readEntity(Cursor cursor, int offset) {
        IMChatState entity = new IMChatState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageId
            cursor.getShort(offset + 1) != 0 // readState
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IMChatState entity, int offset) {
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReadState(cursor.getShort(offset + 1) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(IMChatState entity, long rowId) {
        // Example: an entity inserted with a null messageId that SQLite stores as row 7 gets
        // messageId 7, and 7 is returned as its key.
        entity.setMessageId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(IMChatState entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(IMChatState entity) {
        // True once messageId is set, either by the caller or by updateKeyAfterInsert.
        return entity.getMessageId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
