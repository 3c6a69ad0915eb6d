// Stand-in for greenDAO's MigrationHelper (com.github.yuweiguocn.library.greendao).
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Keeps the rows of DAO tables across a schema change. */
public final class MigrationHelper {
    private MigrationHelper() {
    }

    /**
     * Copies each DAO's table to a temp table, drops and recreates all tables through the listener,
     * copies back the columns the new table still has (a new NOT NULL column gets 0), then drops
     * the temp tables.
     */
    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            if (!tableExists(db, config.tablename)) continue;
            String temp = quote(config.tablename + "_TEMP");
            db.execSQL("DROP TABLE IF EXISTS " + temp);
            db.execSQL("CREATE TEMPORARY TABLE " + temp + " AS SELECT * FROM " + quote(config.tablename));
            saved.add(config);
        }
        listener.b(db, true);
        listener.a(db, true);
        for (DaoConfig config : saved) {
            String temp = quote(config.tablename + "_TEMP");
            Set<String> oldColumns = new HashSet<>();
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + temp + ")", null)) {
                while (cursor.moveToNext()) oldColumns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
            StringBuilder into = new StringBuilder(), select = new StringBuilder();
            for (Property property : config.properties) {
                boolean kept = oldColumns.contains(property.columnName);
                if (!kept && !property.type.isPrimitive()) continue;
                into.append(',').append(quote(property.columnName));
                select.append(',').append(kept ? quote(property.columnName) : "0");
            }
            if (into.length() > 0) {
                db.execSQL("INSERT INTO " + quote(config.tablename) + " (" + into.substring(1) + ") SELECT "
                        + select.substring(1) + " FROM " + temp);
            }
            db.execSQL("DROP TABLE " + temp);
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{table})) {
            return cursor.moveToFirst();
        }
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    /** Recreates the schema: a creates all tables, b drops all tables. */
    public interface ReCreateAllTableListener {
        void a(Database db, boolean ifNotExists);

        void b(Database db, boolean ifExists);
    }
}
