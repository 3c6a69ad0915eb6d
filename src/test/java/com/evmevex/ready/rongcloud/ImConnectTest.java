/*
 * Checks the IM connection that comes up after sign-in. One test has a second registration under
 * the same account end this device's session; the other has the app recover from a rejected IM
 * token. Both tests watch RongIMClient's current user id or the friend-request unread count rather
 * than the link itself.
 */
package com.evmevex.ready.rongcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.base.dbUtils.ApplyFriendDBUtil;
import com.evmevex.ready.Screens;
import com.evmevex.ready.SignedIn;
import com.evmevex.ready.home.ui.MainActivity;
import com.evmevex.ready.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImConnectTest {

    @Test
    public void theImLinkComesUpAfterSignInAndASecondLoginSignsThisDeviceOut() throws Exception {
        BackendClient user = BackendClient.register("google:im-connect", "Imran", "IN");
        Activity main = SignedIn.launch(user);
        assertEquals(MainActivity.class, main.getClass());

        // Registering the same account again starts a session elsewhere, after which the IM client
        // should drop its current user.
        BackendClient.register("google:im-connect", "Imran", "IN");
        Screens.waitFor(() -> RongIMClient.getInstance().getCurrentUserId() == null, 5000);

        // The dropped link must be followed by the sign-in-again toast and a start of
        // LoginActivity.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.AllPage_SignInAgain), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRejectedImTokenIsAskedForAgainAndTheLinkComesBack() throws Exception {
        BackendClient user = BackendClient.register("google:im-token", "Ishan", "IN");
        SignedIn.launch(user);
        BackendClient bob = BackendClient.register("google:im-token-bob", "Bob", "US");
        // Connects with a token the IM service rejects; the app is expected to get a new token and
        // reconnect on its own.
        Ready.Companion.getInstance().getRongCloudService().connect("not-a-token");
        Screens.idle(1000);
        bob.post("/friend_apply", "friend_user", user.userId, "extern", "{\"message\":\"hi\"}");
        // The friend request reaching the local table and raising the unread count to one is taken
        // as proof that the link is back.
        Screens.waitFor(() -> ApplyFriendDBUtil.Companion.getUnreadCount() == 1, 5000);
    }
}
