/*
 * Checks the app's local HTTP server for installed games. A GET for a game page returns its HTML,
 * while paths outside the game folder and non-GET methods get status 500. When the current port is
 * taken, running the port scan starts a new server one port lower. Each test signs in first, and
 * the page tests install game 1 so its folder exists.
 */
package com.evmevex.ready.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmevex.ready.GameTests;
import com.evmevex.ready.Ready;
import com.evmevex.ready.base.utils.ScanPortTask;
import com.evmevex.ready.base.utils.SdcardUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LocalGameServerTest {

    @Test
    public void theAppServesAnInstalledGamesPageFromItsLocalServer() throws Exception {
        GameTests.signIn("server-page", "Sam");
        GameTests.install(1);
        LocalHttpServer server = Ready.Companion.getInstance().getLocalHttpServer();

        // The port is checked only as an upper bound, because a taken port moves the server lower,
        // as the last test shows.
        assertTrue(server.getListeningPort() <= 24802);
        // The URL is the base URL plus game 1's path and the query "?1&gameid=1"; the reply must
        // be 200, text/html, and contain the game's title.
        HttpURLConnection page = open(server.getBaseUrl() + SdcardUtil.Companion.getGamePath(1) + "?1&gameid=1");
        assertEquals(200, page.getResponseCode());
        assertEquals("text/html", page.getContentType());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Tap Duel"));
        }
    }

    @Test
    public void filesOutsideTheGameFolderAndOtherMethodsAreRefused() throws Exception {
        GameTests.signIn("server-refuse", "Sam");
        GameTests.install(1);
        String base = Ready.Companion.getInstance().getLocalHttpServer().getBaseUrl();
        // The file is written first, so that its refusal cannot come from a missing file.
        File secret = new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret.txt");
        Files.write(secret.toPath(), "token".getBytes(StandardCharsets.UTF_8));

        assertEquals(500, open(base + secret.getPath()).getResponseCode());
        // A ".." path that starts inside game 1's folder and climbs back out must be refused too,
        // not only a direct absolute path.
        assertEquals(500, open(base + SdcardUtil.Companion.getGamesPath() + "1/../../secret.txt").getResponseCode());
        HttpURLConnection post = open(base + SdcardUtil.Companion.getGamePath(1));
        post.setRequestMethod("POST");
        assertEquals(500, post.getResponseCode());
    }

    @Test
    public void aTakenPortMovesTheNextServerOneLower() throws Exception {
        GameTests.signIn("server-port", "Sam");
        int taken = Ready.Companion.getInstance().getLocalHttpServer().getListeningPort();

        // The scan runs while the first server still holds its port, so the app must create a new
        // server on the taken port minus one: if the first held 24802, the next holds 24801.
        new ScanPortTask().run();

        LocalHttpServer next = Ready.Companion.getInstance().getLocalHttpServer();
        assertEquals(taken - 1, next.getListeningPort());
        // The new server is stopped so its port is freed again.
        next.stop();
    }

    /**
     * openConnection does not connect yet; the request goes out on getResponseCode, which is why
     * the POST test can still set the method after this returns.
     */
    private static HttpURLConnection open(String url) throws Exception {
        return (HttpURLConnection) new URL(url).openConnection();
    }
}
