/*
 * Robolectric test that a jackpot award pool first posts a push notification and then delivers its
 * prize as a system mail. It shortens the pool timing through a system property, buys a ticket for
 * the next paying slot and settles a score once that slot begins. It then waits for the
 * notification and the unread badge in the messages tab, opens the system mail screen, and checks
 * the prize row and the reward dialog. The timing property is process-wide state, so a finally
 * block puts the old value back.
 */
package com.evmevex.ready.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.BackendClient;
import com.evmevex.ready.GameTests;
import com.evmevex.ready.R;
import com.evmevex.ready.Screens;
import com.evmevex.ready.SignedIn;
import com.evmevex.ready.base.requets.RequestGameAwardSettle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SystemMailTest {

    /**
     * Scans every notification posted through the shadowed manager and compares its content text
     * as a string; String.valueOf turns a missing content text into "null" instead of throwing, so
     * such a notification simply does not match.
     */
    private static boolean notified(NotificationManager manager, String text) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (text.equals(String.valueOf(shadowOf(n).getContentText()))) return true;
        }
        return false;
    }

    @Test
    public void aJackpotStartsWithANoticeAndItsPrizeMailShowsInTheSystemMailsWithTheRewardDialog() throws Exception {
        BackendClient me = BackendClient.register("google:system-mail", "Sara", "IN");
        Activity main = SignedIn.launch(me);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        RecyclerView news = SignedIn.messagesTab(main);
        // Slot length in milliseconds, written to the timing property below; the slot arithmetic
        // and the start-of-slot wait both count time in these units.
        long slot = 2000;
        // Keeps the previous value so the finally block can restore it.
        String slots = System.getProperty("ready.backend.poolMs");
        System.setProperty("ready.backend.poolMs", String.valueOf(slot));
        try {
            // The next slot that pays coins (even) has not begun: a ticket for it, a score as soon as it runs.
            long apt = System.currentTimeMillis() / (2 * slot) * 2 + 2;
            me.post("/activity_awardpool_buy_ticket", "aptId", String.valueOf(apt), "gameId", "3");
            String token = me.post("/single_game_token", "gameId", "3").getString("dataInfo");
            // The start of slot apt is at most about two slots (4000 ms) away, for example from
            // 8001 ms to 12000 ms, so the 5000 ms limit covers the longest wait.
            Screens.waitFor(() -> System.currentTimeMillis() / slot >= apt, 5000);
            // Settles a score of 50 for game 3 under the ticket's aptId, using the single-game
            // token fetched above.
            new RequestGameAwardSettle(3, "50", token, new JSONObject().fluentPut("aptId", apt), null);
            // Waits for a notification whose text equals the localized PushTips_JackpotOrderPush
            // string.
            Screens.waitFor(() -> notified(notifications, SignedIn.text(R.string.PushTips_JackpotOrderPush)), 4000);
            // The messages tab must hold one row whose unread badge reads 2, matching the two
            // mails the system mail list is expected to show below.
            Screens.waitFor(() -> news.getAdapter().getItemCount() == 1
                    && "2".contentEquals(((TextView) GameTests.row(news, 0).findViewById(R.id.tv_news_unread)).getText()), 6000);
        } finally {
            // Runs even when a wait times out, because system properties outlive this test.
            System.setProperty("ready.backend.poolMs", slots);
        }

        // Clicking only records the start request; the next started intent is taken from the
        // application shadow and the activity is built and set up by hand.
        GameTests.row(news, 0).performClick();
        ActivityController<SystemMessageActivity> screen = Robolectric.buildActivity(SystemMessageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity mails = screen.get();
        RecyclerView list = mails.findViewById(R.id.rv_system_message);
        // Two mails are expected, and the second one (index 1) is checked as the jackpot prize.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2, 3000);
        Screens.idle(300);
        String jackpot = ((TextView) GameTests.row(list, 1).findViewById(R.id.text_chat_text_content)).getText().toString();
        assertTrue(jackpot, jackpot.startsWith("You ranked #1 in the jackpot and won 50000 coins"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SystemAwardPoolDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Takes the screen through its remaining lifecycle so it is torn down before the test
        // ends.
        screen.pause().stop().destroy();
    }
}
