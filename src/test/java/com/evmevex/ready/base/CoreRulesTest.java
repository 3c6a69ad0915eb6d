/*
 * Checks core app rules without a launched main screen: the login token persists until logout,
 * request URLs come from the nav asset, offline requests fail early, and the game-version, game
 * and user caches behave as stored. Each test calls the app's companion objects and utilities
 * directly and asserts the values they store or return. The user helper returns the app's current
 * signed-in user.
 */
package com.evmevex.ready.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.base.baseRequest.RequestFactory;
import com.evmevex.ready.base.baseRequest.nav.GlobalNavRequest;
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil;
import com.evmevex.ready.base.cache.CacheGame;
import com.evmevex.ready.base.cache.CacheUser;
import com.evmevex.ready.base.cache.DataVersion;
import com.evmevex.ready.base.http.HttpHandleCodeCallBack;
import com.evmevex.ready.jsonbean.BaseUser;
import com.evmevex.ready.jsonbean.Game;
import com.evmevex.ready.login.LoginActivity;
import com.evmevex.ready.login.LoginUtil;
import com.evmevex.ready.login.ReadyUser;
import com.base.libhttp.model.ResultResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.ReadyBackend;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private static ReadyUser user() {
        return Ready.Companion.getInstance().getUser();
    }

    @Test
    public void theLoginTokenIsSavedAndRestoredUntilLogout() {
        // A fresh test starts with no saved login.
        assertFalse(LoginUtil.Companion.isLoggedIn());

        user().setToken("token-1");
        LoginUtil.Companion.persistLoginKey();
        // reset() clears the in-memory user, so the token checked next must come from storage.
        user().reset();
        assertTrue(LoginUtil.Companion.isLoggedIn());
        assertEquals("token-1", user().getToken());

        LoginUtil.Companion.logout();
        // After logout, the reset user finds no saved token.
        user().reset();
        assertFalse(LoginUtil.Companion.isLoggedIn());
    }

    @Test
    public void theNavAssetGivesEveryRequestItsUrl() {
        // Before the nav is loaded, a known key still maps to an empty string.
        assertEquals("", RequestUrlUtil.Companion.getUrl("user_self"));
        AtomicBoolean loaded = new AtomicBoolean();
        // The callback fires once the nav request completes, and the test waits on that flag.
        new GlobalNavRequest(() -> loaded.set(true));
        Screens.waitFor(loaded::get, 5000);

        assertEquals(ReadyBackend.url() + "/user_self", RequestUrlUtil.Companion.getUrl("user_self"));
        // Unknown keys still give an empty string after loading.
        assertEquals("", RequestUrlUtil.Companion.getUrl("no_such_key"));
        // Resource images are served under /res/ on the same backend.
        assertEquals(ReadyBackend.url() + "/res/a.png", RequestUrlUtil.Companion.getResourceHeadPicUrl("a.png"));
        assertEquals("India", Ready.Companion.getInstance().getGlobalNav().nations.get("IN"));
    }

    @Test
    public void offlineRequestsAreNotSentAndSayWhy() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AtomicInteger code = new AtomicInteger();

        // The address is on port 1. The assertions rest on the error code and the toast, not on
        // any reply.
        RequestFactory.getWithTag("http://127.0.0.1:1/user_self", "tag", new HttpHandleCodeCallBack<Object>() {
            public void onErrorCode(int errorCode) {
                code.set(errorCode);
            }

            public void success(Object o) {
            }

            public void onException(ResultResponse result) {
            }
        });
        // A short idle lets the posted callback and toast run.
        Screens.idle(50);

        // -200 is the code reported for a request made while offline.
        assertEquals(-200, code.get());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.MessageList_NetworkDisconnected),
                ShadowToast.getTextOfLatestToast());
        assertFalse(RequestFactory.isNetworkAvailable());
    }

    @Test
    public void gameVersionsGamesAndUsersAreCached() {
        assertEquals("0", DataVersion.getGameVersion());
        // The first argument is null here; only the version string is checked.
        DataVersion.saveGameVersion(null, "7");
        assertEquals("7", DataVersion.getGameVersion());
        DataVersion.clearVersions();
        assertEquals("0", DataVersion.getGameVersion());

        Game game = new Game();
        game.setGameId(3);
        // cacheGames keeps the given instances, as assertSame shows, and each call replaces the
        // whole cache.
        CacheGame.Companion.cacheGames(Arrays.asList(game));
        assertSame(game, CacheGame.Companion.getGameById(3));
        assertNull(CacheGame.Companion.getGameById(4));
        // A null id gives null rather than throwing.
        assertNull(CacheGame.Companion.getGameById(null));
        Game next = new Game();
        next.setGameId(4);
        CacheGame.Companion.cacheGames(Arrays.asList(next));
        // Caching game 4 on its own drops game 3.
        assertNull(CacheGame.Companion.getGameById(3));

        BaseUser friend = new BaseUser();
        friend.userId = "42";
        friend.nickName = "Bo";
        CacheUser.Companion.saveUser(friend);
        friend.nickName = "Bob";
        // Saving the same userId again replaces the entry, so the later name wins.
        CacheUser.Companion.saveUser(friend);
        assertEquals("Bob", CacheUser.Companion.findUser("42").getNickName());
        // An empty id finds no user.
        assertNull(CacheUser.Companion.findUser(""));
    }
}
