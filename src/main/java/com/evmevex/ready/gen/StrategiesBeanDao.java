/*
 * Maps StrategiesBean objects to rows of the STRATEGIES_BEAN table for greenDAO, turning six int
 * fields into six NOT NULL INTEGER columns. createTable and dropTable manage the schema, the
 * bindValues pair writes an entity into a statement, and the readEntity pair rebuilds one from a
 * cursor. All four depend on one fixed column order, aptId through vpType, so the Properties
 * ordinals, bind indices and cursor offsets have to change together. The entity has no primary
 * key, and every key method reports that no key exists.
 */
package com.evmevex.ready.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmevex.ready.jsonbean.StrategiesBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "STRATEGIES_BEAN".
*/
public class StrategiesBeanDao extends AbstractDao<StrategiesBean, Void> {

    /**
     * The same table name is also written out literally in createTable and dropTable, so a rename
     * has to change all three places.
     */
    public static final String TABLENAME = "STRATEGIES_BEAN";

    /**
     * Properties of entity StrategiesBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 follow the column order in createTable, and the false flag on every
         * property means none of them is the primary key.
         */
        public final static Property aptId = new Property(0, int.class, "aptId", false, "APT_ID");
        public final static Property gameId = new Property(1, int.class, "gameId", false, "GAME_ID");
        /**
         * Despite its name, id is an ordinary column rather than a key, and the schema has no
         * unique constraint, so two rows may hold the same id.
         */
        public final static Property id = new Property(2, int.class, "id", false, "ID");
        public final static Property times = new Property(3, int.class, "times", false, "TIMES");
        public final static Property vpAmount = new Property(4, int.class, "vpAmount", false, "VP_AMOUNT");
        public final static Property vpType = new Property(5, int.class, "vpType", false, "VP_TYPE");
    }


    public StrategiesBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of the statement
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STRATEGIES_BEAN\" (" +
                "\"APT_ID\" INTEGER NOT NULL ," + // 0: aptId
                "\"GAME_ID\" INTEGER NOT NULL ," + // 1: gameId
                "\"ID\" INTEGER NOT NULL ," + // 2: id
                "\"TIMES\" INTEGER NOT NULL ," + // 3: times
                "\"VP_AMOUNT\" INTEGER NOT NULL ," + // 4: vpAmount
                "\"VP_TYPE\" INTEGER NOT NULL );"); // 5: vpType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STRATEGIES_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StrategiesBean entity) {
        // Resetting the bindings first ensures no value from an earlier use of the statement is
        // carried over.
        stmt.clearBindings();
 
        // Bind positions start at 1, one above each Properties ordinal, and each int getter widens
        // to long without loss.
        stmt.bindLong(1, entity.getAptId());
        stmt.bindLong(2, entity.getGameId());
        stmt.bindLong(3, entity.getId());
        stmt.bindLong(4, entity.getTimes());
        stmt.bindLong(5, entity.getVpAmount());
        stmt.bindLong(6, entity.getVpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StrategiesBean entity) {
        // This overload binds exactly like the DatabaseStatement one, using the platform statement
        // type, so the two must stay identical.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getAptId());
        stmt.bindLong(2, entity.getGameId());
        stmt.bindLong(3, entity.getId());
        stmt.bindLong(4, entity.getTimes());
        stmt.bindLong(5, entity.getVpAmount());
        stmt.bindLong(6, entity.getVpType());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With a Void key type, no column is read as a key, so null is the only possible result.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public StrategiesBean readEntity(Cursor cursor, int offset) {
        // The offset is where this entity's first column sits in the cursor row, and the
        // constructor arguments must follow the column order.
        StrategiesBean entity = new StrategiesBean(
            cursor.getInt(offset + 0), // aptId
            cursor.getInt(offset + 1), // gameId
            cursor.getInt(offset + 2), // id
            cursor.getInt(offset + 3), // times
            cursor.getInt(offset + 4), // vpAmount
            cursor.getInt(offset + 5) // vpType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StrategiesBean entity, int offset) {
        // This refills an existing object in place, using the same offsets as the constructor
        // path.
        entity.setAptId(cursor.getInt(offset + 0));
        entity.setGameId(cursor.getInt(offset + 1));
        entity.setId(cursor.getInt(offset + 2));
        entity.setTimes(cursor.getInt(offset + 3));
        entity.setVpAmount(cursor.getInt(offset + 4));
        entity.setVpType(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(StrategiesBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(StrategiesBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(StrategiesBean entity) {
        // Because the entity has no key, every entity reports false here.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
