/*
 * Robolectric tests of the danmaku strip on the main screen and of the keyboard screen that sends
 * to it. Microphone and its Recorder are replaced by shadows so that voice recording runs in the
 * test. held() reads the DanmakuView's private waiting and onScreen lists by reflection. content()
 * unwraps the DanmakuMsg attached to each item. waitForShout() polls both lists while advancing
 * the main looper. Each send goes through the keyboard activity, which the main screen starts for
 * a result, so the test passes that result back with receiveResult every time.
 */
package com.evmevex.ready.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.R;
import com.evmevex.ready.Screens;
import com.evmevex.ready.Jobs;
import com.evmevex.ready.SignedIn;
import com.evmevex.ready.chat.Microphone;
import com.evmevex.ready.jsonbean.DanmakuMsg;
import com.evmevex.ready.personal.ui.PersonalInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Microphone.class, Microphone.Recorder.class})
public class DanmakuTest {

    /** The danmakus the view holds: those waiting to enter and those on screen. */
    @SuppressWarnings("unchecked")
    private static List<BaseDanmaku> held(DanmakuView view) throws Exception {
        // Concatenates the waiting list, then the onScreen list. A missing field name throws
        // NoSuchFieldException.
        List<BaseDanmaku> all = new ArrayList<>();
        for (String name : new String[]{"waiting", "onScreen"}) {
            Field field = DanmakuView.class.getDeclaredField(name);
            field.setAccessible(true);
            all.addAll((List<BaseDanmaku>) field.get(view));
        }
        return all;
    }

    private static String content(BaseDanmaku danmaku) {
        // Expects every held item to carry a DanmakuMsg in e. Any other object there throws
        // ClassCastException.
        return ((DanmakuMsg) danmaku.e).shoutInfo.content;
    }

    private static BaseDanmaku waitForShout(DanmakuView view, String text) throws Exception {
        // Up to 200 rounds, each idling the main looper 500 ms of simulated time and sleeping 20
        // ms of real time. That is about 100 s simulated and 4 s real before the AssertionError.
        for (int i = 0; i < 200; i++) {
            // Puts text on the left of equals so that a null content does not throw.
            for (BaseDanmaku d : held(view)) if (text.equals(content(d))) return d;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        throw new AssertionError("not shown: " + text);
    }

    @Test
    public void theLatestDanmakuLoopNewOnesArriveLiveAndATapOpensTheSendersProfile() throws Exception {
        // Twenty-one users each send one scope-1 shout before the main screen opens, which leaves
        // a backlog of shouts 0 to 20.
        for (int i = 0; i < 21; i++) {
            BackendClient.register("google:danmaku-" + i, "Shouter " + i, "US")
                    .post("/send_danmaku_shout_text", "content", "shout " + i, "scope", "1");
        }
        Activity main = SignedIn.launch(BackendClient.register("google:danmaku-me", "Dana", "IN"));
        DanmakuView view = main.findViewById(R.id.danmakuView);

        // An identity set counts each danmaku object once however many polls see it. A shout
        // therefore counts again only when a different object carrying it is held.
        Set<BaseDanmaku> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        Map<String, Integer> shows = new HashMap<>();
        // Stops as soon as shout 0 has been counted twice, or after 600 rounds, which is 300 s of
        // simulated time.
        for (int i = 0; i < 600 && shows.getOrDefault("shout 0", 0) < 2; i++) {
            for (BaseDanmaku d : held(view)) if (seen.add(d)) shows.merge(content(d), 1, Integer::sum);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
        assertEquals(2, (int) shows.get("shout 0"));
        // Two showings of shout 0 and at least 21 distinct contents show that the whole backlog
        // played before the loop came back round.
        assertTrue(shows.toString(), shows.size() >= 21);

        BackendClient live = BackendClient.register("google:danmaku-live", "Lively", "US");
        live.post("/send_danmaku_shout_text", "content", "live shout", "scope", "1");
        BaseDanmaku shown = waitForShout(view, "live shout");

        DanmakuFragment fragment = null;
        // Looks in each top-level fragment's child manager for the one in fragment_danmaku and
        // keeps the first hit. If no tab hosts it, fragment stays null and the call below throws.
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment == null) fragment = (DanmakuFragment) tab.getChildFragmentManager().findFragmentById(R.id.fragment_danmaku);
        }
        Danmakus tapped = new Danmakus();
        tapped.add(shown);
        // Calls a with a one-item collection holding the live shout. The next screen must be
        // PersonalInfoActivity with the sender's user_id.
        fragment.a(tapped);
        Activity profile = Jobs.next();
        assertEquals(PersonalInfoActivity.class, profile.getClass());
        assertEquals(live.userId, profile.getIntent().getStringExtra("user_id"));

        // Both permissions are granted before the voice button is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.ll_send_danmaku).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity keyboard = Screens.start(request.intent);
        keyboard.findViewById(R.id.bt_voice).performClick();
        // A 2000 ms hold is used because the other test shows that a 500 ms hold is refused as too
        // short.
        SignedIn.hold(keyboard.findViewById(R.id.voice_button), 2000);
        keyboard.findViewById(R.id.bt_send_chat).performClick();
        shadowOf(main).receiveResult(request.intent, shadowOf(keyboard).getResultCode(), shadowOf(keyboard).getResultIntent());
        // Polls up to 100 times, 50 ms apart, for a held item with contentType 2, the type the
        // voice send is expected to add.
        for (int i = 0; i < 100 && held(view).stream().noneMatch(d -> ((DanmakuMsg) d.e).shoutInfo.contentType == 2); i++) {
            Screens.idle(50);
        }
        assertTrue(held(view).stream().anyMatch(d -> ((DanmakuMsg) d.e).shoutInfo.contentType == 2));
    }

    @Test
    public void textOrVoiceIsSentFromTheKeyboardAndTheServersRefusalShowsItsToast() throws Exception {
        // Permissions come first because this test also records voice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = SignedIn.launch(BackendClient.register("google:danmaku-send", "Devi", "IN"));
        DanmakuView view = main.findViewById(R.id.danmakuView);

        main.findViewById(R.id.ll_send_danmaku).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity keyboard = Screens.start(request.intent);
        EditText text = keyboard.findViewById(R.id.edit_chat);
        text.setText("a");
        keyboard.findViewById(R.id.bt_send_chat).performClick();
        // A one-character text is refused with the character-limit toast.
        assertEquals(SignedIn.text(R.string.AllPage_CharacterLimitTips), ShadowToast.getTextOfLatestToast());
        // Fills exactly 50 x's, then tries to insert a 51st character at the end. A length still
        // at 50 shows the field caps input at 50.
        text.setText(new String(new char[50]).replace('\0', 'x'));
        text.setSelection(50);
        text.getText().insert(50, "y");
        assertEquals(50, text.getText().length());

        keyboard.findViewById(R.id.bt_voice).performClick();
        SignedIn.hold(keyboard.findViewById(R.id.voice_button), 500);
        // A 500 ms hold is refused with the speak-time-too-short toast.
        assertEquals(SignedIn.text(R.string.WorldCallPage_SpeakTimeTooShort), ShadowToast.getTextOfLatestToast());
        keyboard.findViewById(R.id.bt_keyboard).performClick();

        text.setText("hello world");
        keyboard.findViewById(R.id.bt_send_chat).performClick();
        // A valid send finishes the keyboard. Its result is passed back, and the text must then
        // reach the strip.
        assertTrue(keyboard.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(keyboard).getResultCode(), shadowOf(keyboard).getResultIntent());
        waitForShout(view, "hello world");

        main.findViewById(R.id.ll_send_danmaku).performClick();
        request = shadowOf(main).getNextStartedActivityForResult();
        keyboard = Screens.start(request.intent);
        ((EditText) keyboard.findViewById(R.id.edit_chat)).setText("hello again");
        keyboard.findViewById(R.id.bt_send_chat).performClick();
        shadowOf(main).receiveResult(request.intent, shadowOf(keyboard).getResultCode(), shadowOf(keyboard).getResultIntent());
        // A second send straight after is refused with the frequent-operation toast, and its text
        // must never be held.
        Screens.waitFor(() -> SignedIn.text(R.string.WorldChannelPage_FrequentOperationToast).equals(ShadowToast.getTextOfLatestToast()), 3000);
        for (BaseDanmaku d : held(view)) assertFalse("hello again".equals(content(d)));
    }
}
