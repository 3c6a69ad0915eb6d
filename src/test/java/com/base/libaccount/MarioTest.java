/*
 * Robolectric tests of Mario's login flows for Facebook, Google and the phone login. Each test
 * starts a login on a real FragmentActivity. finishSignIn then sets the outcome in a
 * stub.<service> system property, creates the screen the login started from its recorded intent
 * and passes that screen's result back to Mario. The shared callback appends one string per
 * outcome to outcomes, so a test checks both the results and their order. tearDown clears the
 * three properties so an outcome does not carry into the next test.
 */
package com.base.libaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.base.libaccount.callback.OnLoginCallBack;
import com.base.libaccount.entity.LoginParameters2;
import com.base.libaccount.entity.LoginResult;
import com.base.libaccount.google.GoogleLoginParameters;
import com.facebook.AccessToken;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarioTest {

    private final List<String> outcomes = new ArrayList<>();
    private final OnLoginCallBack callback = new OnLoginCallBack() {
        public void onSuccess(@NotNull LoginResult result) { outcomes.add("success " + result.getToken()); }
        public void onCancel() { outcomes.add("cancel"); }
        public void onError(Throwable error) { outcomes.add("error"); }
    };

    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.facebook");
        System.clearProperty("stub.google");
        System.clearProperty("stub.accountkit");
    }

    private LoginParameters2 params() {
        return new LoginParameters2() {
            @NotNull public Activity getActivity() { return activity; }
            @NotNull public OnLoginCallBack getCallback() { return callback; }
        };
    }

    /** Runs the sign-in screen the login started, and hands its result back as the app does. */
    private void finishSignIn(String outcome, String service) {
        System.setProperty("stub." + service, outcome);
        // Takes the pending started-for-result record off the shadow; with none pending it is
        // null, as checked after the second Facebook login.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(
                loadClass(started.intent.getComponent().getClassName()), started.intent).create().get());
        // The request code comes from the recorded start and the result code and data from the
        // created screen, as a real onActivityResult would receive them.
        Mario.Companion.onActivityResult(started.requestCode, screen.getResultCode(), screen.getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A class that can't be loaded fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    @Test
    public void facebookLoginGivesTheTokenKeepsTheSessionAndLogsOut() {
        int facebook = LoginParameters2.Companion.getFacebookType();
        Mario.Companion.startLogin(facebook, params());
        finishSignIn("success", "facebook");
        assertEquals(List.of("success facebook:local-user"), outcomes);

        // signed in already: no screen, the session's token
        Mario.Companion.startLogin(facebook, params());
        // The second login with a live session gives the same token straight away, and no screen
        // was started for it.
        assertEquals("success facebook:local-user", outcomes.get(1));
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());

        Mario.Companion.logout(facebook);
        assertFalse(AccessToken.b());
        Mario.Companion.startLogin(facebook, params());
        finishSignIn("cancel", "facebook");
        Mario.Companion.startLogin(facebook, params());
        finishSignIn("error", "facebook");
        // After logout a screen is needed again; the cancel and error outcomes reach onCancel and
        // onError in that order.
        assertEquals(List.of("cancel", "error"), outcomes.subList(2, 4));
    }

    @Test
    public void googleSignInGivesTheIdToken() {
        GoogleLoginParameters google = new GoogleLoginParameters(activity, callback, "client-id");
        int type = LoginParameters2.Companion.getGoogleType();
        Mario.Companion.startLogin(type, google);
        finishSignIn("cancel", "google");
        Mario.Companion.startLogin(type, google);
        finishSignIn("success", "google");
        // For Google a cancelled sign-in reaches onError, not onCancel, so the first recorded
        // outcome is error.
        assertEquals(List.of("error", "success google:local-user"), outcomes);
    }

    @Test
    public void phoneLoginGivesTheAuthorizationCode() {
        int type = LoginParameters2.Companion.getAccountKitType();
        for (String outcome : new String[]{"success", "cancel", "error"}) {
            Mario.Companion.startLogin(type, params());
            finishSignIn(outcome, "accountkit");
        }
        // The phone login maps each outcome onto its own callback: success carries the token, then
        // cancel, then error.
        assertEquals(List.of("success accountkit:local-user", "cancel", "error"), outcomes);
    }
}
