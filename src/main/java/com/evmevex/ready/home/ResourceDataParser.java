/*
 * Takes a resource-data response from the server, decides which game list the app will use, caches
 * that list and then notifies the callback. If the response has no games section, or has games
 * with an empty list, the list is loaded from the local database. If it carries games, that list
 * is cached at once while a worker thread removes stale game folders and then replaces the stored
 * game rows and the saved version inside a greenDAO transaction. handleResponse is the entry
 * point, and the private methods run only on that background path.
 */
package com.evmevex.ready.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.base.libhttpcomponent.BaseResponse;
import com.evmevex.ready.base.ReadyLogicParser;
import com.evmevex.ready.base.cache.CacheGame;
import com.evmevex.ready.base.cache.DataVersion;
import com.evmevex.ready.base.dbUtils.GameDBUtils;
import com.evmevex.ready.base.requets.RequestGameList;
import com.evmevex.ready.base.utils.DBUtils;
import com.evmevex.ready.base.utils.FileUtil;
import com.evmevex.ready.base.utils.LogUtils;
import com.evmevex.ready.base.utils.SdcardUtil;
import com.evmevex.ready.base.utils.ThreadUtil;
import com.evmevex.ready.jsonbean.BaseResourceBean;
import com.evmevex.ready.jsonbean.BaseVersionBean;
import com.evmevex.ready.jsonbean.Game;

import java.io.File;
import java.util.List;

public class ResourceDataParser extends ReadyLogicParser {


    /**
     * The context is used both to build GameDBUtils and to get the shared DBUtils session.
     */
    private Context context;
    /**
     * handleResponse calls onLoadFinish on the callback without a null check, whereas
     * replaceGameRecords checks for null before calling onLoadStart.
     */
    private RequestGameList.OnLoadGameCallBack callback;

    public ResourceDataParser(Context context, RequestGameList.OnLoadGameCallBack callback) {
        this.context = context;
        this.callback = callback;
    }

    public void handleResponse(BaseResponse<BaseResourceBean> baseRes) {
        // dataInfo is read without a null check, so every response passed in must carry it.
        BaseResourceBean resourceBean = baseRes.dataInfo;

//        保存data数据
        GameDBUtils gameDBUtils = new GameDBUtils(context);
        // There are three cases: no games section, games with no data, or games with data, and
        // only the last one rewrites the database.
        if (resourceBean.games != null) {
            if (resourceBean.games.data == null || resourceBean.games.data.size() <= 0) {
//                不需要更新data 从DB里加载
                resourceBean.games.data = gameDBUtils.loadAll();
            } else {
//                需要更新DB表
                ThreadUtil.Companion.execute(() -> {
                    // Because this runs on another thread, the lines below cache the new list and
                    // report finish before the database rewrite has ended.
                    updateGameData(resourceBean, gameDBUtils);
                });
            }
        } else {
//            没需求更新
            resourceBean.games = new BaseVersionBean<>();
            // Without a games section, the saved version is reused and games is filled in, so the
            // caching step below never sees a null games object.
            resourceBean.games.version = DataVersion.getGameVersion();
            resourceBean.games.data = gameDBUtils.loadAll();
        }

        // At this point games.data holds either the server list or the current database contents.
        CacheGame.Companion.cacheGames(resourceBean.games.data);
        callback.onLoadFinish();
    }

    //    需要更新game表
    private void updateGameData(BaseResourceBean resourceBean, GameDBUtils gameDBUtils) {
        // newData and resourceBean.games.data are the same list object, so both size logs below
        // print the same count.
        List<Game> newData = resourceBean.games.data;
//        本地数据 更新前
        List<Game> oldData = gameDBUtils.loadAll();
        Log.e("parse==", "GAME LIST SIZE " + resourceBean.games.data.size());
        Log.e("parse==", "GAME LIST SIZE newData" + newData.size());
        // This runs before the rows are replaced because it needs the old zip URLs, which the
        // database still holds at this point.
        deleteChangedZipFiles(oldData, newData);
        // Replace the stored game records in one transaction
        DBUtils.getInstance(context).getDaoSession().startAsyncSession().runInTx(() -> {
            replaceGameRecords(gameDBUtils, resourceBean);
            // Saved in the transaction after the rows, so a failed replacement keeps the old
            // version and the list is fetched again.
            DataVersion.saveGameVersion("game", resourceBean.games.version);
        });

        // The transaction is only queued by runInTx on the async session, so this log can appear
        // before the version is actually saved.
        LogUtils.logInfo("games version==" + resourceBean.games.version);

    }

    private void replaceGameRecords(GameDBUtils gameDBUtils, BaseResourceBean resourceBean) {
        Log.e("parse==", "delete 之前 DB data size" + gameDBUtils.loadAll().size());
        // The update deletes everything and then inserts, rather than merging, so games missing
        // from the new list are removed from the table.
        gameDBUtils.deleteAll();
        Log.e("parse==", "delete 之后 DB data size" + gameDBUtils.loadAll().size());
        gameDBUtils.saveAll(resourceBean.games.data);
        Log.e("parse==", "insert DB data size" + gameDBUtils.loadAll().size());

        if (callback != null) {
            callback.onLoadStart();
        }
    }

    private void deleteChangedZipFiles(List<Game> oldData, List<Game> newData) {
        // If either list is null or empty there is nothing to compare, so no folders are deleted.
        if (oldData == null || oldData.isEmpty()) {
            return;
        }

        if (newData == null || newData.isEmpty()) {
            return;
        }

        // Each new game is looked up by a linear scan of the old list, so the cost is the new
        // count times the old count.
        for (Game newGame : newData) {
            if (TextUtils.isEmpty(newGame.getZipUrl())) {
                continue;
            }

            Game oldGame = null;
            for (Game g : oldData) {
                if (newGame.getGameId() == g.getGameId()) {
                    oldGame = g;
                    break;
                }
            }

            // Games that are new, or that had no zip URL before, keep their folders untouched.
            if (oldGame == null) {
                continue;
            }

            if (TextUtils.isEmpty(oldGame.getZipUrl())) {
                continue;
            }

            // Example: if game 12 used to have zip URL a.zip and now has b.zip, the directory
            // returned by getGameDirPath(12) is deleted recursively.
            if (!newGame.getZipUrl().equals(oldGame.getZipUrl())) {
//                删除文件夹内容
                try {
                    FileUtil.deleteRecursively(new File(SdcardUtil.Companion.getGameDirPath(oldGame.getGameId())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
