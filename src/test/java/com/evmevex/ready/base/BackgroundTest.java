/*
 * Covers work the app does without direct taps. On the main screen it sets push tags, logs a
 * screenshot seen in the media store and uploads the event log on a timer. A connectivity change
 * toggles an offline banner and blocks requests. A crash handler writes a report file. A scheduled
 * reminder alarm posts a notification whose tap goes through the launcher to the reminded screen.
 * Each test drives Robolectric shadows for permissions, the network, storage, alarms and
 * notifications, and reads back what the app stored or showed. The logs helper reads the on-device
 * event table for the first test.
 */
package com.evmevex.ready.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.Photos;
import com.evmevex.ready.R;
import com.evmevex.ready.Screens;
import com.evmevex.ready.awardpool.AwardPoolGameActivity;
import com.evmevex.ready.base.utils.SdcardUtil;
import com.evmevex.ready.home.ui.MainActivity;
import com.evmevex.ready.launch.LaunchActivity;
import com.evmevex.ready.localpush.AlarmService;
import com.evmevex.ready.localpush.NotificationUtil;
import com.evmevex.ready.localpush.NotifyObject;
import com.sysadex.log.bean.LogEntityNew;
import com.sysadex.log.utils.LogDataUtilsNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import stubs.backend.ReadyBackend;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /** The events the log keeps on the device, read off the main thread as its database wants. */
    private static List<LogEntityNew> logs() {
        try {
            // supplyAsync runs the query on the common pool, off the Robolectric main thread, and
            // get() blocks until the query returns.
            return CompletableFuture.supplyAsync(() -> new LogDataUtilsNew(RuntimeEnvironment.getApplication()).queryAll()).get();
        } catch (Exception e) {
            // Failures from the query or the wait become an AssertionError, so the test fails with
            // the cause attached.
            throw new AssertionError(e);
        }
    }

    @Test
    public void theMainScreensBackgroundWorkUploadsLogsTagsPushAndReportsScreenshots() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The permission is granted before launch so the app can read the screenshot from storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Photos.install("/sdcard/Pictures/Screenshots/Screenshot_1.png", "Screenshot_1.png");
        BackendClient.register("google:background", "background", "ID").savedOnDevice();
        assertEquals(MainActivity.class, Screens.launch(2000).getClass());

        // The push tags are the app language and the user's country, read from the "xg_stub"
        // preferences.
        assertEquals(Set.of("en", "ID"), app.getSharedPreferences("xg_stub", Context.MODE_PRIVATE).getStringSet("tags", null));

        // A change notice on an image URI makes the app look for a new screenshot. The wait passes
        // once a screenshot event naming MainActivity is in the log.
        app.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), null);
        Screens.waitFor(() -> logs().stream().anyMatch(l -> "DataSta_User_ScreenShot".equals(l.getType())
                && l.getContent().contains("MainActivity")), 3000);

        // Every 30 s the pending events go up in one batch, and leave the device once the server has them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The table empties only after the backend has taken the batch.
        Screens.waitFor(() -> logs().isEmpty(), 5000);
    }

    @Test
    public void losingTheNetworkShowsTheOfflineBannerUntilItIsBack() throws Exception {
        BackendClient.register("google:offline", "offline", "IN").savedOnDevice();
        Activity main = Screens.launch(2000);
        main.findViewById(R.id.fl_main_tab_4).performClick();
        Screens.idle(500);
        View banner = main.findViewById(R.id.ll_network_disconnected);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Robolectric's active network is replaced with a disconnected Wi-Fi one. The broadcast
        // then makes the app's receiver check it again.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A short idle lets the main looper deliver the broadcast before the banner is checked.
        Screens.idle(100);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Offline, a request is not sent: the user is told instead.
        main.findViewById(R.id.fl_main_tab_3).performClick();
        Screens.idle(300);
        // Tapping another tab while offline produces the disconnected toast instead of a request.
        assertEquals(main.getString(R.string.MessageList_NetworkDisconnected), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Restoring a connected network and broadcasting again hides the banner.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle(100);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void aCrashIsWrittenToTheCrashFolder() throws Exception {
        ReadyBackend.start();
        // Launching the app installs its crash handler as the default uncaught-exception handler.
        Screens.launch(500);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof ReadyCrashHandler);
        // External storage is marked as mounted, because the crash folder lies under the storage
        // root path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // What the handler writes before it ends the process.
        ((ReadyCrashHandler) handler).saveCrashLog(new IllegalStateException("boom", new RuntimeException("root cause")));

        File[] crashes = new File(SdcardUtil.Companion.getRootPath(), "crash").listFiles();
        // Exactly one file is expected, so the folder must start empty. If the folder was never
        // created, listFiles returns null and this line fails.
        assertEquals(1, crashes.length);
        String log = new String(Files.readAllBytes(crashes[0].toPath()), "UTF-8");
        // The report carries the app version and the full exception chain, including the cause.
        assertTrue(log.contains("versionName=1.0"));
        assertTrue(log.contains("java.lang.IllegalStateException: boom"));
        assertTrue(log.contains("root cause"));
    }

    @Test
    public void aScheduledReminderNotifiesAndItsTapOpensTheScreenThroughTheLauncher() throws Exception {
        BackendClient.register("google:reminder", "reminder", "IN").savedOnDevice();
        Context app = RuntimeEnvironment.getApplication();
        int apt = (int) BackendClient.slot();
        NotifyObject reminder = new NotifyObject();
        // The reminder is built the way the app builds one for a pool reservation, with its type
        // and param carrying the slot.
        reminder.icon = R.mipmap.app_icon;
        reminder.title = "";
        reminder.content = app.getString(R.string.PushTips_JackpotOrderPush);
        reminder.noticeTime = System.currentTimeMillis() + 60_000;
        reminder.activityClass = AwardPoolGameActivity.class;
        reminder.type = apt;
        reminder.param = String.valueOf(apt);

        // The slot is also passed as the id, and the posted notification is later looked up by
        // that same number.
        NotificationUtil.scheduleAlarmNotify(app, reminder, apt);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The alarm is set for exactly the notice time.
        assertEquals((long) reminder.noticeTime, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmService.class.getName(), fired.getComponent().getClassName());
        // Starting AlarmService with the alarm's saved intent runs what the alarm would trigger.
        Robolectric.buildService(AlarmService.class, fired).create().startCommand(0, 1);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(apt);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // The tap opens LaunchActivity rather than the target screen directly.
        assertEquals(LaunchActivity.class.getName(), tap.getComponent().getClassName());
        // Screens.follow goes from the launcher to the screen it opens next.
        Activity screen = Screens.follow(Screens.start(tap), 2500);

        assertEquals(AwardPoolGameActivity.class, screen.getClass());
        // The param extra reaches the pool screen unchanged, carrying the slot as text.
        assertEquals(String.valueOf(apt), screen.getIntent().getStringExtra("param"));
    }
}
