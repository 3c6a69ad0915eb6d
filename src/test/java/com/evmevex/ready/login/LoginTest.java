/*
 * Robolectric tests of the login screen against the backend that ReadyBackend.start starts. They
 * cover Facebook, Google and phone sign-in, failed or cancelled sign-in, a device account limit, a
 * forced update, and the agreement links. Each test sets system properties before acting, such as
 * the account id, the sign-in outcome or backend limits, and an @After method clears them.
 * signedOut runs both before and after each test to clear Facebook and Google sign-in state.
 * loginScreen() launches the app expecting LoginActivity. signIn() builds the activity the login
 * screen started for a result and hands its result back.
 */
package com.evmevex.ready.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.home.ui.MainActivity;
import com.evmevex.ready.web.WebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.lang.reflect.Field;

import io.rong.imlib.RongIMClient;
import stubs.backend.ReadyBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Signed out of Facebook and Google, as on a fresh device (and left so). */
    @Before
    @After
    public void signedOut() throws Exception {
        // Clears Facebook's current token and, by reflection, GoogleSignIn's static lastAccount,
        // so no account from an earlier test carries over.
        AccessToken.setCurrentAccessToken(null);
        Field google = GoogleSignIn.class.getDeclaredField("lastAccount");
        google.setAccessible(true);
        google.set(null, null);
    }

    @After
    public void clearStandIns() {
        // clearProperty has no effect on a property that was never set, so a test may set any
        // subset of these.
        for (String p : new String[]{"stub.account", "stub.google", "stub.facebook", "stub.accountkit",
                "ready.backend.supportVersion", "ready.backend.accountsPerDevice"}) {
            System.clearProperty(p);
        }
    }

    /** The login screen the app opens from its launcher with no saved token. */
    static Activity loginScreen() {
        ReadyBackend.start();
        // Starts the backend first so the launch can reach it, then waits 1500 ms for the launcher
        // to settle.
        Activity login = Screens.launch(1500);
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    /** Runs the sign-in screen the login screen started for a result and hands the result back. */
    static void signIn(Activity login) {
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // Also drops the next application-level started activity, so later getNextStartedActivity
        // checks do not return the sign-in screen.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
            // Built through setup with the original intent. Whatever result it set by then is
            // delivered to the login screen.
            Activity screen = Robolectric.buildActivity(type, started.intent).setup().get();
            shadowOf(login).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void facebookLoginOfARegisteredUserOpensTheMainScreenSignedIn() throws Exception {
        BackendClient.register("facebook:ravi", "Ravi", "IN");
        // Names the same account id, without the facebook: prefix, that was registered above.
        System.setProperty("stub.account", "ravi");
        Activity login = loginScreen();

        login.findViewById(R.id.img_login_facebook).performClick();
        signIn(login);
        Activity screen = Screens.follow(login, 2500);

        assertEquals(MainActivity.class, screen.getClass());
        Ready ready = Ready.Companion.getInstance();
        assertEquals("Ravi", ready.getUser().getNickName());
        assertEquals(1000L, ready.getUser().getCoinCount());
        assertEquals("A", ready.getGroupCode());
        // Sign-in must also connect chat as the same user and save the token under login_key.
        assertEquals(ready.getUser().getUserId(), RongIMClient.getInstance().getCurrentUserId());
        assertEquals(ready.getUser().getToken(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("login_user_cache", Context.MODE_PRIVATE).getString("login_key", ""));
    }

    @Test
    public void googleLoginOfANewAccountOpensQuickRegistration() {
        System.setProperty("stub.account", "new-google");
        Activity login = loginScreen();

        login.findViewById(R.id.img_login_google).performClick();
        signIn(login);

        // No account is registered for this id, so the flow must end on quick registration.
        assertEquals(RegistEasyActivity.class, Screens.follow(login, 1500).getClass());
    }

    @Test
    public void phoneLoginAsksFirstThenSignsIn() throws Exception {
        BackendClient.register("accountkit:5550100", "Mina", "ID");
        System.setProperty("stub.account", "5550100");
        Activity login = loginScreen();

        login.findViewById(R.id.img_login_phone).performClick();
        // Phone sign-in first shows a confirmation dialog carrying the account-kit tip, and only
        // its positive button goes on.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Screens.visibleTexts(confirm).contains(login.getString(R.string.login_account_kit_tip)));
        confirm.findViewById(R.id.button_positive).performClick();
        signIn(login);

        assertEquals(MainActivity.class, Screens.follow(login, 2500).getClass());
        assertEquals("Mina", Ready.Companion.getInstance().getUser().getNickName());
    }

    @Test
    public void failedOrCancelledSignInStaysOnTheLoginScreenWithItsToast() {
        Activity login = loginScreen();
        // Runs error and then cancel on the same screen. Each must toast LoginFailed and leave the
        // screen open.
        for (String outcome : new String[]{"error", "cancel"}) {
            System.setProperty("stub.google", outcome);
            login.findViewById(R.id.img_login_google).performClick();
            signIn(login);
            Screens.idle(300);
            assertEquals(login.getString(R.string.LoginPage_LoginFailed), ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
        }
        // A later tap signs in again: the failure left the login service free.
        System.setProperty("stub.google", "success");
        login.findViewById(R.id.img_login_google).performClick();
        // A new for-result start after both failures shows that another attempt is accepted.
        assertNotNull(shadowOf(login).getNextStartedActivityForResult());
    }

    @Test
    public void aDeviceOverItsAccountLimitGetsTheRegisterLimitToast() {
        Activity login = loginScreen();
        // A limit of 0 with an unregistered account id, so the sign-in is expected to end on the
        // register-limit toast.
        System.setProperty("ready.backend.accountsPerDevice", "0");
        System.setProperty("stub.account", "over-limit");

        login.findViewById(R.id.img_login_facebook).performClick();
        signIn(login);
        Screens.waitFor(() -> ShadowToast.shownToastCount() > 0, 5000);

        assertEquals(login.getString(R.string.ToastTips_RegisterLimitted), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aForcedUpdateShowsWithoutCancelAndItsDismissalClosesLogin() {
        // Set before launch, so the update dialog is already showing when loginScreen returns.
        System.setProperty("ready.backend.supportVersion", "2");
        Activity login = loginScreen();

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(View.GONE, update.findViewById(R.id.tv_cancle).getVisibility());
        update.dismiss();
        Screens.idle(100);
        assertTrue(login.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheWebPageScreen() {
        Activity login = loginScreen();
        TextView readme = login.findViewById(R.id.text_login_readme);
        ClickableSpan[] links = ((Spannable) readme.getText()).getSpans(0, readme.length(), ClickableSpan.class);
        // Exactly two links are expected. Each must open WebviewActivity, which must not finish on
        // start.
        assertEquals(2, links.length);

        for (ClickableSpan link : links) {
            link.onClick(readme);
            Intent page = shadowOf(login).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
            Activity web = Screens.start(page);
            assertFalse(web.isFinishing());
        }
    }
}
