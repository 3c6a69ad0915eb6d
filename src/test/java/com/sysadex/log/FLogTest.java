/*
 * Robolectric tests of FLog's event store and upload. Events logged through FLog are stored as
 * rows in a Room database, and Uploads captures each batch sent and the listener to call once the
 * batch is stored. A batch goes out when the stored count reaches the configured count, or on the
 * timer set by the duration once startCheck runs. Rows that are sent are removed only after
 * onUploaded is called. The rows are read on a worker thread because Room refuses main-thread
 * queries. waitFor advances the main looper while polling.
 */
package com.sysadex.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sysadex.log.db.LogDataBase;
import com.sysadex.log.db.LogEntityNewDao;
import com.sysadex.log.manager.FLogConfig;
import com.sysadex.log.utils.UpLoadLogListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FLogTest {

    /** Records each uploaded batch and who to tell once it is stored. */
    static class Uploads extends LogOnlineListener {
        /**
         * The copy-on-write list and the volatile field let the test thread read what the upload
         * callback stored.
         */
        final List<String> batches = new CopyOnWriteArrayList<>();
        volatile UpLoadLogListener done;

        @Override
        public void uploadLogText(String log, UpLoadLogListener listener) {
            batches.add(log);
            // Only the latest listener is kept; the test calls onUploaded on it to report that
            // batch as stored.
            done = listener;
        }
    }

    private Application app;
    private LogEntityNewDao dao;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts by deleting every stored row, so counts start at zero.
        dao = LogDataBase.getInstance(app).getLogDao();
        // Room refuses queries on the main thread, which is the test's thread
        offMain(() -> dao.deleteLogs(dao.getAllLogs()));
    }

    private static <T> T offMain(Callable<T> call) throws Exception {
        // Runs the call on a new single-thread executor and blocks until it returns; a failure is
        // rethrown wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private long count() throws Exception {
        return offMain(() -> dao.getCount());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 s, sleeping 20 ms between checks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // moves the clock on too, so the timer's delayed ticks come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The condition is checked once more after the loop, so a timeout fails with "timed out".
        assertTrue("timed out", condition.call());
    }

    @Test
    public void eventsAreStoredAndUploadedOnceTheCountIsReached() throws Exception {
        Uploads uploads = new Uploads();
        // With a count of 2 and gzip off, a batch goes out as soon as two rows are stored, and it
        // arrives as plain JSON text.
        FLog.init(new FLogConfig(app).setLogLevel(FLog.Level.DEBUG).setDefaultCount(2).setGzip(false)
                .setOnlineListener(uploads));
        FLog.startCheck();

        FLog.logDebug("DataSta_User_Login_Success", "{\"uid\":1}");
        waitFor(() -> count() == 1);
        assertTrue(uploads.batches.isEmpty());

        // The arguments are formatted into the content, so "{\"uid\":%d}" with 2 is stored as
        // {"uid":2}.
        FLog.logDebug("DataSta_Open_app", "{\"uid\":%d}", 2);
        waitFor(() -> uploads.batches.size() == 1);
        // The batch is a JSON array of the stored rows in logging order, each with a type and a
        // content.
        JSONArray batch = JSON.parseArray(uploads.batches.get(0));
        assertEquals(2, batch.size());
        assertEquals("DataSta_User_Login_Success", batch.getJSONObject(0).getString("type"));
        assertEquals("{\"uid\":2}", batch.getJSONObject(1).getString("content"));

        // until the upload is reported done, the stored rows are not sent again
        FLog.logDebug("DataSta_Third", "{}");
        waitFor(() -> count() == 3);
        assertEquals(1, uploads.batches.size());

        // Reporting the upload removes the two sent rows, leaving only the third. The fourth event
        // brings the count back to 2, and the second batch starts with the third row.
        uploads.done.onUploaded();
        waitFor(() -> count() == 1);
        FLog.logDebug("DataSta_Fourth", "{}");
        waitFor(() -> uploads.batches.size() == 2);
        assertEquals("DataSta_Third", JSON.parseArray(uploads.batches.get(1)).getJSONObject(0).getString("type"));
    }

    @Test
    public void theTimerUploadsEveryStoredRow() throws Exception {
        Uploads uploads = new Uploads();
        // No count is set here; the two rows are stored before startCheck, and the 100 duration
        // timer then sends them as one batch.
        FLog.init(new FLogConfig(app).setLogLevel(FLog.Level.DEBUG).setDuration(100).setOnlineListener(uploads));
        FLog.logDebug("DataSta_A", "{}");
        FLog.logDebug("DataSta_B", "{}");
        waitFor(() -> count() == 2);

        FLog.startCheck();
        waitFor(() -> !uploads.batches.isEmpty());
        assertEquals(2, JSON.parseArray(uploads.batches.get(0)).size());

        uploads.done.onUploaded();
        // After the batch is reported stored, no rows remain, and the timer is stopped.
        waitFor(() -> count() == 0);
        FLog.stopCheck();
    }
}
