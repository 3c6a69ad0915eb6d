/*
 * Checks that tapping a push notification, while the app is in the background, goes through
 * LaunchActivity to the right screen. toBackground makes the activity manager report a home screen
 * on top. A friend then sends a chat message or a request, and tapAndRunTheLauncher taps the
 * single notification, runs the launcher to its end and collects the screens it started. The
 * helper cancels all notifications when it finishes, so each call starts with none showing.
 */
package com.evmevex.ready.rongcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.SignedIn;
import com.evmevex.ready.home.ui.MainActivity;
import com.evmevex.ready.launch.LaunchActivity;
import com.evmevex.ready.message.search.ui.AddFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static void toBackground(Context context) {
        // A single running task whose top activity is a launcher home component, so the app sees
        // itself as not in front when the push arrives.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Home");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
    }

    /**
     * Taps the notification and runs the launcher it starts until it is gone; returns the screens
     * the launcher opened, the main screen started.
     */
    private static List<String> tapAndRunTheLauncher(NotificationManager notifications) throws Exception {
        // Exactly one notification must appear before it is tapped.
        Screens.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1, 3000);
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        Screens.idle(200);
        // Sending the content intent must start LaunchActivity; Robolectric only records the
        // start, so the test builds and runs the activity itself.
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<LaunchActivity> launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        Screens.waitFor(() -> launcher.get().isFinishing(), 5000);
        List<String> opened = new ArrayList<>();
        // Drains every recorded start and skips intents without a component; MainActivity is
        // actually started so later checks can look at its views, while other screens are only
        // recorded by name.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null) continue;
            opened.add(next.getComponent().getClassName());
            if (next.getComponent().getClassName().equals(MainActivity.class.getName())) Screens.start(next);
        }
        launcher.pause().stop().destroy();
        Screens.idle(300);
        notifications.cancelAll();
        return opened;
    }

    @Test
    public void aTappedChatPushOpensTheMessagesTabAndAFriendRequestPushTheRequests() throws Exception {
        BackendClient me = BackendClient.register("google:push", "Pooja", "IN");
        BackendClient bob = BackendClient.register("google:push-bob", "Bob", "US");
        SignedIn.befriend(me, bob);
        Activity first = SignedIn.launch(me);
        NotificationManager notifications = (NotificationManager) first.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears notifications posted during sign-in, so the wait for exactly one counts only the
        // push.
        notifications.cancelAll();

        toBackground(first);
        bob.post("/friend_message", "friend_user", me.userId, "message", "knock knock", "message_type", "text");
        // A chat push must open the main screen and nothing else.
        assertEquals(Collections.singletonList(MainActivity.class.getName()), tapAndRunTheLauncher(notifications));
        // The main screen the launcher started is taken from the app's activity stack, and its
        // messages list must become visible.
        Activity main = (Activity) Ready.Companion.getInstance().getActivityStack().getCurrentActivity().get();
        Screens.waitFor(() -> main.findViewById(R.id.recycler_frag_news) != null
                && main.findViewById(R.id.recycler_frag_news).isShown(), 3000);

        toBackground(first);
        // A request from a new account; its notification must lead to AddFriendsActivity among the
        // screens opened.
        BackendClient.register("google:push-cy", "Cy 100%", "US")
                .post("/friend_apply", "friend_user", me.userId, "extern", "{\"message\":\"hi\"}");
        assertTrue(tapAndRunTheLauncher(notifications).contains(AddFriendsActivity.class.getName()));
    }
}
