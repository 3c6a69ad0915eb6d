/*
 * Opens the app's greenDAO database and, on any schema upgrade, hands migration to MigrationHelper
 * for the three listed DAO classes. The listener lets the helper drop and recreate all DaoMaster
 * tables.
 */
package com.evmevex.ready.base.dbUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.evmevex.ready.gen.DaoMaster;
import com.evmevex.ready.gen.FrendsBeanDao;
import com.evmevex.ready.gen.FriendApplyBeanDao;
import com.evmevex.ready.gen.GameDao;

import org.greenrobot.greendao.database.Database;

public class ReadyDaoOpenHelper extends DaoMaster.OpenHelper {
    public ReadyDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int i, int i1) {
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void a(Database db, boolean ifNotExists) {
                        // Creates all DaoMaster tables; ifNotExists true skips tables already
                        // present.
                        DaoMaster.createAllTables(db,ifNotExists);
                    }

                    @Override
                    public void b(Database db, boolean ifExists) {
                        // Drops all DaoMaster tables; ifExists true avoids errors for absent ones.
                        DaoMaster.dropAllTables(db,ifExists);
                    }
                },
                //有多少个数据库就写多少数据库
                FriendApplyBeanDao.class, GameDao.class, FrendsBeanDao.class);
    }
}
