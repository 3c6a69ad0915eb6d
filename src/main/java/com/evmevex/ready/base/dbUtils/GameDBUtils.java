/*
 * Wraps the greenDAO GameDao taken from the DBUtils session at construction. It saves lists in one
 * transaction, loads or deletes all games, and filters games by GameScene and GameType.
 */
package com.evmevex.ready.base.dbUtils;

import android.content.Context;

import com.evmevex.ready.base.utils.DBUtils;
import com.evmevex.ready.gen.GameDao;
import com.evmevex.ready.jsonbean.Game;

import java.util.List;

public class GameDBUtils {
    private GameDao gameDao;
    private String tag = getClass().getSimpleName();

    public GameDBUtils(Context context) {
        if (gameDao == null) {
            gameDao = DBUtils.getInstance(context).getDaoSession().getGameDao();
        }
    }

    /**
     * 批量保存
     *
     * @param list
     */
    public void saveAll(List<Game> list) {
        // insertOrReplaceInTx writes the whole list in one transaction, and a row with an existing
        // key is overwritten rather than duplicated.
        gameDao.insertOrReplaceInTx(list);
    }



    /**
     * 查找所有游戏
     *
     * @return
     */
    public List<Game> loadAll() {
        return gameDao.loadAll();
    }
    public List<Game> findStatusOneGames(){
        // Matches GameScene 1 with GameType 1.
        return gameDao.queryBuilder().where(GameDao.Properties.GameScene.eq(1),GameDao.Properties.GameType.eq(1)).list();
    }
    public List<Game> findStatusThreeGames(){
        // Matches GameScene 3 with GameType 1.
        return gameDao.queryBuilder().where(GameDao.Properties.GameScene.eq(3),GameDao.Properties.GameType.eq(1)).list();
    }
    public List<Game> findStatusTwoGames(){
        // Matches GameScene 2, but here with GameType 2.
        return gameDao.queryBuilder().where(GameDao.Properties.GameScene.eq(2),GameDao.Properties.GameType.eq(2)).list();
    }

    /**
     * 删除所有游戏
     */
    public void deleteAll() {
        gameDao.deleteAll();
    }

}
