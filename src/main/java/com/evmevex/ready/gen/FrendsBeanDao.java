/*
 * Maps FrendsBean objects to FRENDS_BEAN. The table holds an auto-assigned numeric _id, a boolean
 * init kept as 0 or 1, the user object as text, the userId and the loginUserId. Writing goes
 * through the two bind methods, and reading goes through readKey and the two readEntity methods.
 * After an insert, updateKeyAfterInsert copies the new row id into the entity, and userConverter
 * is the only place the user field is turned into text and back.
 */
package com.evmevex.ready.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmevex.ready.jsonbean.FrendsBean;
import com.evmevex.ready.jsonbean.FrendsBean.UserBean;
import com.evmevex.ready.jsonbean.InfoBeanConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FRENDS_BEAN". The user is stored as JSON through InfoBeanConverter.
*/
public class FrendsBeanDao extends AbstractDao<FrendsBean, Long> {

    public static final String TABLENAME = "FRENDS_BEAN";

    /**
     * Properties of entity FrendsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is an INTEGER PRIMARY KEY, so it equals the SQLite row id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property init = new Property(1, boolean.class, "init", false, "INIT");
        public final static Property user = new Property(2, String.class, "user", false, "USER");
        public final static Property userId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property loginUserId = new Property(4, int.class, "loginUserId", false, "LOGIN_USER_ID");
    }

    /**
     * One converter per DAO, used by both bind methods and both readEntity methods.
     */
    private final InfoBeanConverter userConverter = new InfoBeanConverter();

    public FrendsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // init and loginUserId are NOT NULL because they come from primitives that always get a
        // value bound; the other columns may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FRENDS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INIT\" INTEGER NOT NULL ," + // 1: init
                "\"USER\" TEXT," + // 2: user
                "\"USER_ID\" TEXT," + // 3: userId
                "\"LOGIN_USER_ID\" INTEGER NOT NULL );"); // 4: loginUserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRENDS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FrendsBean entity) {
        // Clearing first leaves _id NULL when the entity has no id, so SQLite assigns the next id
        // on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Booleans are stored as integers: true binds 1 and false binds 0.
        stmt.bindLong(2, entity.getInit() ? 1L: 0L);
 
        UserBean user = entity.getUser();
        if (user != null) {
            // A null user is left NULL instead of being passed to the converter.
            stmt.bindString(3, userConverter.convertToDatabaseValue(user));
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
        // loginUserId is an int, so it is always bound, 0 included.
        stmt.bindLong(5, entity.getLoginUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FrendsBean entity) {
        // Binds the same values as above for the platform statement type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getInit() ? 1L: 0L);
 
        UserBean user = entity.getUser();
        if (user != null) {
            stmt.bindString(3, userConverter.convertToDatabaseValue(user));
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
        stmt.bindLong(5, entity.getLoginUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FrendsBean readEntity(Cursor cursor, int offset) {
        FrendsBean entity = new FrendsBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // init
            cursor.isNull(offset + 2) ? null : userConverter.convertToEntityProperty(cursor.getString(offset + 2)), // user
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.getInt(offset + 4) // loginUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FrendsBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInit(cursor.getShort(offset + 1) != 0);
        entity.setUser(cursor.isNull(offset + 2) ? null : userConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLoginUserId(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FrendsBean entity, long rowId) {
        // The row id SQLite gave the insert becomes the entity's id; for example, the first insert
        // into an empty table gets 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FrendsBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FrendsBean entity) {
        // An entity with a null id has no key, as before its first insert. entity must not be null
        // here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update and refresh, which look the row up by _id.
        return true;
    }
    
}
