/*
 * Maps Game objects to rows of the GAME table through greenDAO's AbstractDao. createTable and
 * dropTable manage the table, the two bindValues methods copy an entity's fields into a prepared
 * statement for writing, and the two readEntity methods build or refill an entity from one cursor
 * row. Six fields are objects rather than plain values, and converter instances held by the DAO
 * turn each one into text on the way in and back into an object on the way out. The table has no
 * key column, so the key methods return null or false and no row id is kept after an insert.
 * Column order must stay identical across Properties, createTable, the bind indexes and the cursor
 * offsets.
 */
package com.evmevex.ready.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmevex.ready.jsonbean.AwardBeanCoverter;
import com.evmevex.ready.jsonbean.Game;
import com.evmevex.ready.jsonbean.GameExt;
import com.evmevex.ready.jsonbean.GameExtCoverter;
import com.evmevex.ready.jsonbean.MatchPolicyCoverter;
import com.evmevex.ready.jsonbean.NameConverter;
import com.evmevex.ready.jsonbean.TicketCoverter;

import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Void key type means greenDAO tracks no key for Game rows, which is why readKey, getKey and
 * updateKeyAfterInsert all return null.
 */
public class GameDao extends AbstractDao<Game,Void> {

    /**
     * Must match the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "GAME";
    /**
     * Turns the name map into the text stored in NAME and parses that text back in readEntity.
     */
    private final NameConverter nameConverter = new NameConverter();

    /**
     * A second NameConverter instance of the same type serves the instruction map, so NAME and
     * INSTRUCTION share one text format.
     */
    private final NameConverter instructionConverter = new NameConverter();

    /**
     * This converter and the next three each handle one object-valued field: the award list,
     * ticket, match policy and extension. Each is used by both bindValues methods and both
     * readEntity methods, so whatever text one writes must be read back by the same converter.
     */
    private final AwardBeanCoverter awardConverter = new AwardBeanCoverter();

    private final TicketCoverter ticketConverter = new TicketCoverter();

    private final MatchPolicyCoverter matchPolicyConverter = new MatchPolicyCoverter();

    private final GameExtCoverter gameExtConverter = new GameExtCoverter();

    /**
     * Properties of entity Game.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, whether it is the primary key (false
         * for every property here) and column name. The ordinal equals the cursor offset used in
         * readEntity and is one less than the bind index; for example, EndColor has ordinal 0 and
         * is bound at index 1.
         */
        public final static Property EndColor = new Property(0, String.class, "endColor", false, "END_COLOR");
        public final static Property GameId = new Property(1, int.class, "gameId", false, "GAME_ID");
        public final static Property GameType = new Property(2, int.class, "gameType", false, "GAME_TYPE");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property Image = new Property(4, String.class, "image", false, "IMAGE");
        public final static Property MaxUser = new Property(5, int.class, "maxUser", false, "MAX_USER");
        public final static Property Sort = new Property(6, int.class, "sort", false, "SORT");
        public final static Property StartColor = new Property(7, String.class, "startColor", false, "START_COLOR");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property ZipUrl = new Property(9, String.class, "zipUrl", false, "ZIP_URL");
        public final static Property PlayingUsers = new Property(10, int.class, "playingUsers", false, "PLAYING_USERS");
        public final static Property GameCode = new Property(11, String.class, "gameCode", false, "GAME_CODE");
        public final static Property GameBackImage = new Property(12, String.class, "gameBackImage", false, "GAME_BACK_IMAGE");
        public final static Property GameImageName = new Property(13, String.class, "gameImageName", false, "GAME_IMAGE_NAME");
        public final static Property GameScene = new Property(14, int.class, "gameScene", false, "GAME_SCENE");
        public final static Property ItemType = new Property(15, int.class, "item_type", false, "ITEM_TYPE");
        public final static Property GameAttributeTag = new Property(16, String.class, "gameAttributeTag", false, "GAME_ATTRIBUTE_TAG");
        public final static Property GameTypeTag = new Property(17, String.class, "gameTypeTag", false, "GAME_TYPE_TAG");
        /**
         * Name through GameExt are declared String.class because the column holds converted text,
         * even though the entity holds maps, a list or objects.
         */
        public final static Property Name = new Property(18, String.class, "name", false, "NAME");
        public final static Property Instruction = new Property(19, String.class, "instruction", false, "INSTRUCTION");
        public final static Property Award = new Property(20, String.class, "award", false, "AWARD");
        public final static Property Ticket = new Property(21, String.class, "ticket", false, "TICKET");
        public final static Property MatchPolicy = new Property(22, String.class, "matchPolicy", false, "MATCH_POLICY");
        public final static Property GameExt = new Property(23, String.class, "gameExt", false, "GAME_EXT");
    }


    /**
     * The config carries the table and column details greenDAO uses to build its statements, and
     * the session is passed on to the base class.
     */
    public GameDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "GAME" (...), so running
        // it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for primitive int fields are NOT NULL because those fields always hold a value;
        // text columns allow NULL because null fields are left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"GAME\" (" + //
                "\"END_COLOR\" TEXT," + // 0: endColor
                "\"GAME_ID\" INTEGER NOT NULL ," + // 1: gameId
                "\"GAME_TYPE\" INTEGER NOT NULL ," + // 2: gameType
                "\"ICON\" TEXT," + // 3: icon
                "\"IMAGE\" TEXT," + // 4: image
                "\"MAX_USER\" INTEGER NOT NULL ," + // 5: maxUser
                "\"SORT\" INTEGER NOT NULL ," + // 6: sort
                "\"START_COLOR\" TEXT," + // 7: startColor
                "\"URL\" TEXT," + // 8: url
                "\"ZIP_URL\" TEXT," + // 9: zipUrl
                "\"PLAYING_USERS\" INTEGER NOT NULL ," + // 10: playingUsers
                "\"GAME_CODE\" TEXT," + // 11: gameCode
                "\"GAME_BACK_IMAGE\" TEXT," + // 12: gameBackImage
                "\"GAME_IMAGE_NAME\" TEXT," + // 13: gameImageName
                "\"GAME_SCENE\" INTEGER NOT NULL ," + // 14: gameScene
                "\"ITEM_TYPE\" INTEGER NOT NULL ," + // 15: item_type
                "\"GAME_ATTRIBUTE_TAG\" TEXT," + // 16: gameAttributeTag
                "\"GAME_TYPE_TAG\" TEXT," + // 17: gameTypeTag
                "\"NAME\" TEXT," + // 18: name
                "\"INSTRUCTION\" TEXT," + // 19: instruction
                "\"AWARD\" TEXT," + // 20: award
                "\"TICKET\" TEXT," + // 21: ticket
                "\"MATCH_POLICY\" TEXT," + // 22: matchPolicy
                "\"GAME_EXT\" TEXT);"); // 23: gameExt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAME\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Game entity) {
        // Statements are reused for many entities; clearing first resets every parameter to NULL,
        // so a null field here is not written with the previous entity's value.
        stmt.clearBindings();
 
        String endColor = entity.getEndColor();
        // Null strings are skipped, leaving the column NULL, and readEntity turns that NULL back
        // into null.
        if (endColor != null) {
            stmt.bindString(1, endColor);
        }
        // Int fields are always bound as longs. The index is ordinal plus one, so gameId (ordinal
        // 1) goes to index 2.
        stmt.bindLong(2, entity.getGameId());
        stmt.bindLong(3, entity.getGameType());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        stmt.bindLong(6, entity.getMaxUser());
        stmt.bindLong(7, entity.getSort());
 
        String startColor = entity.getStartColor();
        if (startColor != null) {
            stmt.bindString(8, startColor);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
 
        String zipUrl = entity.getZipUrl();
        if (zipUrl != null) {
            stmt.bindString(10, zipUrl);
        }
        stmt.bindLong(11, entity.getPlayingUsers());
 
        String gameCode = entity.getGameCode();
        if (gameCode != null) {
            stmt.bindString(12, gameCode);
        }
 
        String gameBackImage = entity.getGameBackImage();
        if (gameBackImage != null) {
            stmt.bindString(13, gameBackImage);
        }
 
        String gameImageName = entity.getGameImageName();
        if (gameImageName != null) {
            stmt.bindString(14, gameImageName);
        }
        stmt.bindLong(15, entity.getGameScene());
        stmt.bindLong(16, entity.getItem_type());
 
        String gameAttributeTag = entity.getGameAttributeTag();
        if (gameAttributeTag != null) {
            stmt.bindString(17, gameAttributeTag);
        }
 
        String gameTypeTag = entity.getGameTypeTag();
        if (gameTypeTag != null) {
            stmt.bindString(18, gameTypeTag);
        }
 
        // A null map leaves NAME NULL, so readEntity returns null without calling the converter.
        Map<String, String> name = entity.getName();
        if (name != null) {
            stmt.bindString(19, nameConverter.convertToDatabaseValue(name));
        }
 
        Map<String, String> instruction = entity.getInstruction();
        if (instruction != null) {
            stmt.bindString(20, instructionConverter.convertToDatabaseValue(instruction));
        }
 
        // The whole award list is stored as one text value at index 21 (ordinal 20).
        List<Game.AwardBean> award = entity.getAward();
        if (award != null) {
            stmt.bindString(21, awardConverter.convertToDatabaseValue(award));
        }
 
        Game.TicketBean ticket = entity.getTicket();
        if (ticket != null) {
            stmt.bindString(22, ticketConverter.convertToDatabaseValue(ticket));
        }
 
        Game.MatchPolicy matchPolicy = entity.getMatchPolicy();
        if (matchPolicy != null) {
            stmt.bindString(23, matchPolicyConverter.convertToDatabaseValue(matchPolicy));
        }
 
        GameExt gameExt = entity.getGameExt();
        if (gameExt != null) {
            stmt.bindString(24, gameExtConverter.convertToDatabaseValue(gameExt));
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Game entity) {
        // Overload for Android's SQLiteStatement with the same indexes and null handling as the
        // Database version; change both together or the two write paths will store different
        // columns.
        stmt.clearBindings();
 
        String endColor = entity.getEndColor();
        if (endColor != null) {
            stmt.bindString(1, endColor);
        }
        stmt.bindLong(2, entity.getGameId());
        stmt.bindLong(3, entity.getGameType());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        stmt.bindLong(6, entity.getMaxUser());
        stmt.bindLong(7, entity.getSort());
 
        String startColor = entity.getStartColor();
        if (startColor != null) {
            stmt.bindString(8, startColor);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
 
        String zipUrl = entity.getZipUrl();
        if (zipUrl != null) {
            stmt.bindString(10, zipUrl);
        }
        stmt.bindLong(11, entity.getPlayingUsers());
 
        String gameCode = entity.getGameCode();
        if (gameCode != null) {
            stmt.bindString(12, gameCode);
        }
 
        String gameBackImage = entity.getGameBackImage();
        if (gameBackImage != null) {
            stmt.bindString(13, gameBackImage);
        }
 
        String gameImageName = entity.getGameImageName();
        if (gameImageName != null) {
            stmt.bindString(14, gameImageName);
        }
        stmt.bindLong(15, entity.getGameScene());
        stmt.bindLong(16, entity.getItem_type());
 
        String gameAttributeTag = entity.getGameAttributeTag();
        if (gameAttributeTag != null) {
            stmt.bindString(17, gameAttributeTag);
        }
 
        String gameTypeTag = entity.getGameTypeTag();
        if (gameTypeTag != null) {
            stmt.bindString(18, gameTypeTag);
        }
 
        Map<String, String> name = entity.getName();
        if (name != null) {
            stmt.bindString(19, nameConverter.convertToDatabaseValue(name));
        }
 
        Map<String, String> instruction = entity.getInstruction();
        if (instruction != null) {
            stmt.bindString(20, instructionConverter.convertToDatabaseValue(instruction));
        }
 
        List<Game.AwardBean> award = entity.getAward();
        if (award != null) {
            stmt.bindString(21, awardConverter.convertToDatabaseValue(award));
        }
 
        Game.TicketBean ticket = entity.getTicket();
        if (ticket != null) {
            stmt.bindString(22, ticketConverter.convertToDatabaseValue(ticket));
        }
 
        Game.MatchPolicy matchPolicy = entity.getMatchPolicy();
        if (matchPolicy != null) {
            stmt.bindString(23, matchPolicyConverter.convertToDatabaseValue(matchPolicy));
        }
 
        GameExt gameExt = entity.getGameExt();
        if (gameExt != null) {
            stmt.bindString(24, gameExtConverter.convertToDatabaseValue(gameExt));
        }
    }


    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column, there is no key to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Game readEntity(Cursor cursor, int offset) {
        // The offset is the cursor index of this entity's first column, and each field is read at
        // offset plus its ordinal. With offset 0, gameId comes from column 1; if a query puts five
        // other columns first, the offset is 5 and gameId comes from column 6. Int columns are
        // read with getInt without a NULL check because they are NOT NULL. The argument order must
        // follow the Game constructor's parameters.
        Game entity = new Game( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // endColor
            cursor.getInt(offset + 1), // gameId
            cursor.getInt(offset + 2), // gameType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image
            cursor.getInt(offset + 5), // maxUser
            cursor.getInt(offset + 6), // sort
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // startColor
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // url
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // zipUrl
            cursor.getInt(offset + 10), // playingUsers
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // gameCode
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // gameBackImage
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // gameImageName
            cursor.getInt(offset + 14), // gameScene
            cursor.getInt(offset + 15), // item_type
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // gameAttributeTag
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // gameTypeTag
            cursor.isNull(offset + 18) ? null : nameConverter.convertToEntityProperty(cursor.getString(offset + 18)), // name
            cursor.isNull(offset + 19) ? null : instructionConverter.convertToEntityProperty(cursor.getString(offset + 19)), // instruction
            cursor.isNull(offset + 20) ? null : awardConverter.convertToEntityProperty(cursor.getString(offset + 20)), // award
            cursor.isNull(offset + 21) ? null : ticketConverter.convertToEntityProperty(cursor.getString(offset + 21)), // ticket
            cursor.isNull(offset + 22) ? null : matchPolicyConverter.convertToEntityProperty(cursor.getString(offset + 22)), // matchPolicy
            cursor.isNull(offset + 23) ? null : gameExtConverter.convertToEntityProperty(cursor.getString(offset + 23)) // gameExt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Game entity, int offset) {
        // Refills an existing entity in place using the same offsets and NULL rules as the
        // constructing version, overwriting every field.
        entity.setEndColor(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGameId(cursor.getInt(offset + 1));
        entity.setGameType(cursor.getInt(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMaxUser(cursor.getInt(offset + 5));
        entity.setSort(cursor.getInt(offset + 6));
        entity.setStartColor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setZipUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPlayingUsers(cursor.getInt(offset + 10));
        entity.setGameCode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGameBackImage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGameImageName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGameScene(cursor.getInt(offset + 14));
        entity.setItem_type(cursor.getInt(offset + 15));
        entity.setGameAttributeTag(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setGameTypeTag(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Converters run only for non-NULL text, so a NULL column sets the field to null.
        entity.setName(cursor.isNull(offset + 18) ? null : nameConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        entity.setInstruction(cursor.isNull(offset + 19) ? null : instructionConverter.convertToEntityProperty(cursor.getString(offset + 19)));
        entity.setAward(cursor.isNull(offset + 20) ? null : awardConverter.convertToEntityProperty(cursor.getString(offset + 20)));
        entity.setTicket(cursor.isNull(offset + 21) ? null : ticketConverter.convertToEntityProperty(cursor.getString(offset + 21)));
        entity.setMatchPolicy(cursor.isNull(offset + 22) ? null : matchPolicyConverter.convertToEntityProperty(cursor.getString(offset + 22)));
        entity.setGameExt(cursor.isNull(offset + 23) ? null : gameExtConverter.convertToEntityProperty(cursor.getString(offset + 23)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Game entity, long rowId) {
        // The row id from the insert is dropped because Game has no key field to store it in.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Game entity) {
        // Every Game reports a null key.
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Game entity) {
        // The GAME table has no primary key column.
        return false;
    }
    
    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
