/*
 * Drives the settings screen reached from the main screen's drawer: its entries, switching
 * language, signing out, and being signed out when the session is replaced elsewhere. settings
 * registers an account saved on the device, launches the app to the main screen and starts the
 * SettingActivity it asks for. Later screens are read from Robolectric's record of started
 * activities. The chosen language lives in the process, so it is set back to English after every
 * test.
 */
package com.evmevex.ready.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.base.cache.DataVersion;
import com.evmevex.ready.base.dbUtils.ApplyFriendDBUtil;
import com.evmevex.ready.home.ui.MainActivity;
import com.evmevex.ready.login.LoginActivity;
import com.evmevex.ready.slide.language.SettingLanguageActivity2;
import com.evmevex.ready.web.WebviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * The current test's account, kept so tests can query the server as that user afterwards.
     */
    private BackendClient user;

    /** The language chosen stays in the process (Ready.languageCode): back to the start's. */
    @After
    public void englishAgain() {
        Ready.Companion.setLanguageCode("en");
    }

    /** The settings screen, reached from the main screen's drawer. */
    private Activity settings(String name) throws Exception {
        user = BackendClient.register("google:" + name, name, "IN").savedOnDevice();
        Activity main = Screens.launch(2000);
        assertEquals(MainActivity.class, main.getClass());
        main.findViewById(R.id.tv_setting).performClick();
        // Robolectric records the start instead of running it, so the intent is checked and then
        // started by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return Screens.start(next);
    }

    private static String nextScreen() {
        // Takes the next recorded start; if none was recorded, this throws instead of returning
        // null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private static String savedToken() {
        // The stored login key, or null when it was never written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("login_user_cache", Context.MODE_PRIVATE)
                .getString("login_key", null);
    }

    @Test
    public void theSettingsScreenOffersLanguageTermsPrivacyAndTheVersion() throws Exception {
        Activity settings = settings("settings");
        assertEquals("v 1.0", ((TextView) settings.findViewById(R.id.text_setting_version)).getText().toString());
        settings.findViewById(R.id.cl_seeting_language).performClick();
        assertEquals(SettingLanguageActivity2.class.getName(), nextScreen());
        for (int entry : new int[]{R.id.cl_seeting_service, R.id.cl_seeting_privacy}) {
            settings.findViewById(entry).performClick();
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
            // Both pages open in the web view with a URL on the local loopback host.
            assertTrue(page.getStringExtra("extra_url").startsWith("http://127.0.0.1:"));
        }
    }

    @Test
    public void choosingALanguageSavesItRetagsPushAndRestartsTheMainScreenInIt() throws Exception {
        Activity settings = settings("language");
        settings.findViewById(R.id.cl_seeting_language).performClick();
        Activity languages = Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        RecyclerView list = languages.findViewById(R.id.list_setting_language);
        // Measuring and laying out the list is what gives it view holders to look up by position.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The list holds eleven languages, and English at position 1 is checked as the current
        // one.
        assertEquals(11, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder english = list.findViewHolderForAdapterPosition(1);
        assertTrue(((RadioButton) english.itemView.findViewById(R.id.radio_setting_language)).isChecked());

        RecyclerView.ViewHolder hindi = list.findViewHolderForAdapterPosition(2);
        hindi.itemView.performClick();
        // Picking Hindi must close the language list and the settings screen and restart the main
        // screen.
        Activity main = Screens.follow(languages, 1500);

        assertEquals(MainActivity.class, main.getClass());
        assertTrue(languages.isFinishing() && settings.isFinishing());
        assertEquals("hi", Ready.Companion.getLanguage());
        assertEquals("hi", main.getResources().getConfiguration().locale.getLanguage());
        Set<String> tags = RuntimeEnvironment.getApplication().getSharedPreferences("xg_stub", Context.MODE_PRIVATE)
                .getStringSet("tags", null);
        // The push tags become the new language plus the account's country IN, and the server
        // stores the language as well.
        assertEquals(Set.of("hi", "IN"), tags);
        assertEquals("hi", user.post("/user_self").getJSONObject("dataInfo").getString("language"));
    }

    @Test
    public void signingOutClearsTheUserTheTablesAndTheImAndShowsLogin() throws Exception {
        Activity settings = settings("signout");
        // A pending friend request gives sign-out an unread count to clear.
        BackendClient.register("google:out-friend", "Lena", "DE").post("/friend_apply", "friend_user", user.userId);
        Screens.waitFor(() -> ApplyFriendDBUtil.Companion.getUnreadCount() == 1, 5000);

        settings.findViewById(R.id.btn_setting_logout).performClick();
        // Sign-out asks for confirmation before it acts.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Activity login = Screens.follow(settings, 1500);

        assertEquals(LoginActivity.class, login.getClass());
        // The saved login key is emptied rather than removed, and the user id, the request table,
        // the game version and the IM user are all cleared; the server answers the old session
        // with code 99.
        assertEquals("", savedToken());
        assertNull(Ready.Companion.getInstance().getUser().getUserId());
        assertEquals(0, ApplyFriendDBUtil.Companion.getUnreadCount());
        assertEquals("0", DataVersion.getGameVersion());
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        assertEquals(99, user.post("/user_self").getIntValue("code"));
    }

    @Test
    public void aSessionEndedElsewhereLogsOutOnTheNextRequest() throws Exception {
        user = BackendClient.register("google:expired", "expired", "IN").savedOnDevice();
        Activity main = Screens.launch(2000);
        // Signing in again under the same account replaces the device's session on the server.
        BackendClient.signIn("google:expired");

        // Opening the third tab makes a request with the stale session, which must send the app to
        // login with the saved key emptied and the IM link dropped.
        main.findViewById(R.id.fl_main_tab_3).performClick();

        assertEquals(LoginActivity.class, Screens.follow(main, 1500).getClass());
        assertEquals("", savedToken());
        assertNull(RongIMClient.getInstance().getCurrentUserId());
    }
}
