/*
 * Robolectric tests of game download and install. They cover the load dialog downloading and
 * unpacking game 3, a failed download of a zip the backend doesn't have, and unpacking an archive
 * whose folder entry follows a file inside that folder. They also cover a new game-list version
 * that removes an older install. Install state is checked through LoadGameTask and through the
 * files under the game folders.
 */
package com.evmevex.ready.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.base.libhttpcomponent.BaseResponse;
import com.evmevex.ready.GameTests;
import com.evmevex.ready.Screens;
import com.evmevex.ready.base.cache.CacheGame;
import com.evmevex.ready.base.utils.FileUtil;
import com.evmevex.ready.base.utils.SdcardUtil;
import com.evmevex.ready.base.requets.RequestGameList;
import com.evmevex.ready.home.ResourceDataParser;
import com.evmevex.ready.jsonbean.BaseResourceBean;
import com.evmevex.ready.jsonbean.BaseVersionBean;
import com.evmevex.ready.jsonbean.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.backend.ReadyBackend;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {

    @Test
    public void theLoadDialogDownloadsAndUnpacksTheGameThenCloses() throws Exception {
        Activity main = GameTests.signIn("download-ok", "Dina");
        // The game folder lives as long as the app's process, which outlives one test.
        FileUtil.deleteRecursively(new File(SdcardUtil.Companion.getGameDirPath(3)));
        GameLoadDialog dialog = new GameLoadDialog(main);
        // A one-element array lets the lambda record that the open callback ran, since a lambda
        // cannot assign a captured local.
        boolean[] opened = {false};

        dialog.loadGame(CacheGame.Companion.getGame(3), () -> opened[0] = true);
        assertTrue(dialog.isShowing());
        // The callback comes only after the download and the unpacking, so the wait allows up to
        // 10 s.
        Screens.waitFor(() -> opened[0], 10000);

        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, dialog.getProgressView().getVisibility());
        assertTrue(LoadGameTask.Companion.isGameInstalled(3));
        assertTrue(new File(SdcardUtil.Companion.getGameIndexPath(3)).isFile());
        // After unpacking, the downloaded zip is gone and the index file remains.
        assertFalse(new File(SdcardUtil.Companion.getGamesPath(), "3.zip").exists());
    }

    @Test
    public void aDownloadTheServerRefusesShowsItsFailureAndInstallsNothing() throws Exception {
        Activity main = GameTests.signIn("download-fail", "Dina");
        // Copies game 3 through JSON so the cached game stays unchanged, then gives the copy id 9
        // and a zip URL under /no_such_zip.
        Game missing = JSON.parseObject(JSON.toJSONString(CacheGame.Companion.getGame(3)), Game.class);
        missing.setGameId(9);
        missing.setZipUrl(ReadyBackend.url() + "/no_such_zip/9.zip");
        GameLoadDialog dialog = new GameLoadDialog(main);
        boolean[] opened = {false};

        dialog.loadGame(missing, () -> opened[0] = true);
        // The hidden progress view marks the end of the attempt, and the dialog stays open to show
        // the failure.
        Screens.waitFor(() -> dialog.getProgressView().getVisibility() == View.GONE, 10000);
        Screens.idle(200);

        assertTrue(dialog.isShowing());
        assertFalse(opened[0]);
        assertFalse(LoadGameTask.Companion.isGameInstalled(9));
        // After the failure, game 9 is neither installed nor marked as loading.
        assertFalse(LoadGameTask.Companion.isGameLoading(9));
    }

    @Test
    public void anArchiveThatNamesAFolderAfterItsFileStillUnpacks() throws Exception {
        // Writes the file entry "js/a.js" before the entry "js/" for its folder, so the folder
        // entry names a folder that already exists from the file.
        File zip = File.createTempFile("game", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("js/a.js"));
            out.write('a');
            out.putNextEntry(new ZipEntry("js/"));
        }
        // Unpacked output goes next to the temp zip, in a folder ending in ".d".
        File dir = new File(zip.getPath() + ".d");

        assertTrue(FileUtil.unzipStream(new FileInputStream(zip), new File(dir, "stream")));
        assertTrue(FileUtil.unzipFile(zip, dir, true));
        assertTrue(new File(dir, "js/a.js").isFile());
    }

    @Test
    public void aNewVersionOfAGameRemovesTheOldInstall() throws Exception {
        GameTests.signIn("download-version", "Dina");
        GameTests.install(1);
        assertTrue(LoadGameTask.Companion.isGameInstalled(1));
        List<Game> games = new ArrayList<>();
        for (Game game : CacheGame.Companion.getGames()) {
            Game copy = JSON.parseObject(JSON.toJSONString(game), Game.class);
            // Copies each cached game and changes its zip URL from v1 to v2, so the new list
            // points at different archives.
            copy.setZipUrl(copy.getZipUrl().replace("/v1.zip", "/v2.zip"));
            games.add(copy);
        }
        BaseResponse<BaseResourceBean> response = new BaseResponse<>();
        response.dataInfo = new BaseResourceBean();
        response.dataInfo.games = new BaseVersionBean<>();
        // The game list is marked version "2" and carries the changed URLs.
        response.dataInfo.games.version = "2";
        response.dataInfo.games.data = games;

        // The callback does nothing; the test checks only the effect of handling the response.
        new ResourceDataParser(RuntimeEnvironment.getApplication(), new RequestGameList.OnLoadGameCallBack() {
            public void onLoadStart() {
            }

            public void onLoadFinish() {
            }
        }).handleResponse(response);

        // Removing the old install of game 1 happens after handling returns, which is why the test
        // waits for it.
        Screens.waitFor(() -> !LoadGameTask.Companion.isGameInstalled(1), 5000);
    }
}
