/*
 * Maps FriendApplyBean objects to rows of FRIEND_APPLY_BEAN for greenDAO's AbstractDao. Column
 * positions are fixed in three places that must stay in step: the Properties ordinals, the column
 * order in createTable, and the bind indexes and cursor offsets below. On writes, bindValues
 * clears the statement and binds each field, leaving null strings and a null id unbound so they
 * are stored as NULL. On reads, readEntity builds a new entity or refills an existing one from a
 * cursor row starting at a given offset. After an insert, updateKeyAfterInsert copies the new row
 * id back into the entity.
 */
package com.evmevex.ready.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmevex.ready.jsonbean.FriendApplyBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FRIEND_APPLY_BEAN".
*/
public class FriendApplyBeanDao extends AbstractDao<FriendApplyBean, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "FRIEND_APPLY_BEAN";

    /**
     * Properties of entity FriendApplyBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position, so readEntity reads a field at
         * offset plus that number and bindValues binds it at that number plus one; id is the
         * primary key and maps to the "_id" column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property selfUserId = new Property(2, String.class, "selfUserId", false, "SELF_USER_ID");
        public final static Property nickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property headPic = new Property(4, String.class, "headPic", false, "HEAD_PIC");
        /**
         * isPass, isRead and both timestamps are primitive fields on NOT NULL columns, so they are
         * always bound and read without a null check.
         */
        public final static Property isPass = new Property(5, int.class, "isPass", false, "IS_PASS");
        public final static Property isRead = new Property(6, int.class, "isRead", false, "IS_READ");
        public final static Property desc = new Property(7, String.class, "desc", false, "DESC");
        public final static Property updateTimeStmap = new Property(8, long.class, "updateTimeStmap", false, "UPDATE_TIME_STMAP");
        public final static Property timeStmap = new Property(9, long.class, "timeStmap", false, "TIME_STMAP");
    }


    public FriendApplyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because "_id" is an INTEGER PRIMARY KEY, inserting a row whose id is NULL makes SQLite
        // assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_APPLY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"SELF_USER_ID\" TEXT," + // 2: selfUserId
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"HEAD_PIC\" TEXT," + // 4: headPic
                "\"IS_PASS\" INTEGER NOT NULL ," + // 5: isPass
                "\"IS_READ\" INTEGER NOT NULL ," + // 6: isRead
                "\"DESC\" TEXT," + // 7: desc
                "\"UPDATE_TIME_STMAP\" INTEGER NOT NULL ," + // 8: updateTimeStmap
                "\"TIME_STMAP\" INTEGER NOT NULL );"); // 9: timeStmap
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_APPLY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendApplyBean entity) {
        // Clearing first resets every parameter to NULL, so a reused statement does not keep an
        // earlier entity's value in a field that is null for this one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind index is the Property ordinal plus one: id is ordinal 0 and goes to parameter
            // 1.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String selfUserId = entity.getSelfUserId();
        if (selfUserId != null) {
            stmt.bindString(3, selfUserId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String headPic = entity.getHeadPic();
        if (headPic != null) {
            stmt.bindString(5, headPic);
        }
        // The int values are widened to long; these are bound even when 0 because the columns are
        // NOT NULL.
        stmt.bindLong(6, entity.getIsPass());
        stmt.bindLong(7, entity.getIsRead());
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(8, desc);
        }
        stmt.bindLong(9, entity.getUpdateTimeStmap());
        stmt.bindLong(10, entity.getTimeStmap());
    }

    /**
     * Same binding as the DatabaseStatement version, for Android's SQLiteStatement; any column
     * change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendApplyBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String selfUserId = entity.getSelfUserId();
        if (selfUserId != null) {
            stmt.bindString(3, selfUserId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String headPic = entity.getHeadPic();
        if (headPic != null) {
            stmt.bindString(5, headPic);
        }
        stmt.bindLong(6, entity.getIsPass());
        stmt.bindLong(7, entity.getIsRead());
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(8, desc);
        }
        stmt.bindLong(9, entity.getUpdateTimeStmap());
        stmt.bindLong(10, entity.getTimeStmap());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, at offset itself; it is null only when "_id" is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FriendApplyBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order; the isNull checks keep a NULL column as
        // null in the object rather than the value getLong or getString would return.
        FriendApplyBean entity = new FriendApplyBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // selfUserId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headPic
            cursor.getInt(offset + 5), // isPass
            cursor.getInt(offset + 6), // isRead
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // desc
            cursor.getLong(offset + 8), // updateTimeStmap
            cursor.getLong(offset + 9) // timeStmap
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FriendApplyBean entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSelfUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeadPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsPass(cursor.getInt(offset + 5));
        entity.setIsRead(cursor.getInt(offset + 6));
        entity.setDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdateTimeStmap(cursor.getLong(offset + 8));
        entity.setTimeStmap(cursor.getLong(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FriendApplyBean entity, long rowId) {
        // For example, inserting an entity with a null id that SQLite stores as row 5 sets the
        // entity's id to 5, so hasKey is true afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FriendApplyBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendApplyBean entity) {
        // Needs a non-null entity; a null id means the row has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO issue updates for rows of this entity.
        return true;
    }
    
}
