/*
 * Maps FastUser objects to the FAST_USER table of three text columns. DaoMaster calls createTable
 * and dropTable. The bind methods write an entity into an insert or update statement, and the read
 * methods build or refill an entity from a cursor row. The key is the text userId itself, not the
 * SQLite row id.
 */
package com.evmevex.ready.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmevex.ready.jsonbean.FastUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FAST_USER". The key is userId, so insertOrReplace keeps one row per user.
*/
public class FastUserDao extends AbstractDao<FastUser, String> {

    public static final String TABLENAME = "FAST_USER";

    /**
     * Properties of entity FastUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the cursor offsets used below, and the true flag marks USER_ID as
         * the primary key.
         */
        public final static Property userId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property nickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property headPic = new Property(2, String.class, "headPic", false, "HEAD_PIC");
    }


    public FastUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is skipped instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAST_USER\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"NICK_NAME\" TEXT," + // 1: nickName
                "\"HEAD_PIC\" TEXT);"); // 2: headPic
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAST_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FastUser entity) {
        // Bindings are cleared first, so a null field stays NULL instead of keeping the previous
        // entity's value on this statement.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            // Statement indices start at 1, one above the property ordinal: userId is 1, nickName
            // 2 and headPic 3.
            stmt.bindString(1, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        String headPic = entity.getHeadPic();
        if (headPic != null) {
            stmt.bindString(3, headPic);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FastUser entity) {
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        String headPic = entity.getHeadPic();
        if (headPic != null) {
            stmt.bindString(3, headPic);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; it is nonzero when a query puts
        // other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public FastUser readEntity(Cursor cursor, int offset) {
        FastUser entity = new FastUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // headPic
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FastUser entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadPic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(FastUser entity, long rowId) {
        // The row id is ignored, because the key is the userId already on the entity, so nothing
        // is written back.
        return entity.getUserId();
    }
    
    @Override
    public String getKey(FastUser entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FastUser entity) {
        // A FastUser with a null userId has no key, and inserting it breaks the NOT NULL primary
        // key. entity must not be null here, unlike in getKey.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update and refresh, which look the row up by userId.
        return true;
    }
    
}
