/*
 * Checks which screen the app opens on first launch and how it picks its language and country.
 * Each test starts the stub backend or registers a user through it, may save a login token into
 * the "login_user_cache" preferences under "login_key", then launches the app and asserts the
 * class of the screen it settles on. The two locale tests set the device locale with a Robolectric
 * qualifier and read back the app's language and location.
 */
package com.evmevex.ready;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.evmevex.ready.home.ui.MainActivity;
import com.evmevex.ready.login.LoginActivity;
import com.evmevex.ready.login.RegistEasyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.ReadyBackend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutASavedTokenTheLoginScreenShows() {
        // The backend runs but no token is saved, so nothing can sign the app in.
        ReadyBackend.start();
        Activity screen = Screens.launch(2000);
        assertEquals(LoginActivity.class, screen.getClass());
    }

    @Test
    public void aRegisteredUsersSavedTokenOpensTheMainScreenWithItsTabs() throws Exception {
        BackendClient user = BackendClient.register("google:start-test", "Asha", "IN");
        // This is the same preference file and key that a past login writes. commit() writes
        // synchronously, so the token is stored before the launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_user_cache", Context.MODE_PRIVATE)
                .edit().putString("login_key", user.token).commit();

        Activity screen = Screens.launch(3000);

        assertEquals(MainActivity.class, screen.getClass());
        for (int tab : new int[]{R.id.fl_main_tab_1, R.id.fl_main_tab_2, R.id.fl_main_tab_3, R.id.fl_main_tab_4}) {
            assertTrue(screen.findViewById(tab).isShown());
        }
        // The nickname comes from the backend, so this shows the saved token was used to load the
        // user.
        assertEquals("Asha", Ready.Companion.getInstance().getUser().getNickName());
    }

    @Test
    @Config(qualifiers = "hi-rIN")
    public void theSystemLanguageIsTakenWhenTheAppHasItsTexts() {
        assertEquals("hi", Ready.Companion.getLanguage());
        // The region part of the qualifier is taken as the location, independent of the language.
        assertEquals("IN", Ready.Companion.getInstance().getLocationByLocale());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void anotherSystemLanguageFallsBackToEnglish() {
        assertEquals("en", Ready.Companion.getLanguage());
        // The language falls back to English, but the location still follows the locale's region.
        assertEquals("FR", Ready.Companion.getInstance().getLocationByLocale());
    }

    @Test
    public void aSavedTokenOfAUserNotRegisteredYetOpensQuickRegistration() throws Exception {
        // A token exists for this id but no profile was registered, so the app asks for quick
        // registration instead of opening the main screen.
        BackendClient.signIn("facebook:start-new").savedOnDevice();
        assertEquals(RegistEasyActivity.class, Screens.launch(2000).getClass());
    }
}
