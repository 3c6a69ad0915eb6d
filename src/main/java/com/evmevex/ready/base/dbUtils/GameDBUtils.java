package com.evmevex.ready.base.dbUtils;

import android.content.Context;

import com.evmevex.ready.base.utils.DBUtils;
import com.evmevex.ready.gen.GameDao;
import com.evmevex.ready.jsonbean.Game;

import java.util.List;

public class GameDBUtils {
    private GameDao gameDao;
    private String tag = getClass().getSimpleName();

    /**
     * Each instance takes its DAO from the session that DBUtils.getInstance supplies.
     */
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
        gameDao.b(list);
    }



    /**
     * 查找所有游戏
     *
     * @return
     */
    public List<Game> loadAll() {
        return gameDao.e();
    }
    /**
     * Scene 1 is paired with game type 1.
     */
    public List<Game> findStatusOneGames(){
        return gameDao.g().a(GameDao.Properties.gameScene.a(1),GameDao.Properties.gameType.a(1)).c();
    }
    /**
     * Scene 3 also uses game type 1.
     */
    public List<Game> findStatusThreeGames(){
        return gameDao.g().a(GameDao.Properties.gameScene.a(3),GameDao.Properties.gameType.a(1)).c();
    }
    /**
     * Scene 2 is paired with game type 2, unlike scenes 1 and 3.
     */
    public List<Game> findStatusTwoGames(){
        return gameDao.g().a(GameDao.Properties.gameScene.a(2),GameDao.Properties.gameType.a(2)).c();
    }

    /**
     * 删除所有游戏
     */
    public void deleteAll() {
        gameDao.f();
    }

}
