/*
 * Turns log calls into database rows off the calling thread. writeLog records the time and hands
 * the work to a two-thread pool. Each task creates the LogDataUtilsNew helper on first use and
 * calls saveLog. saveLog inserts one LogEntityNew and then, when config.logLimit is set, runs a
 * LogLimitManager check after every insert.
 */
package com.sysadex.log.utils;

import android.util.Log;

import com.sysadex.log.bean.LogEntityNew;
import com.sysadex.log.manager.FLogConfig;
import com.sysadex.log.manager.LogLimitManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogWriter {



    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy:MM:dd kk:mm:ss:SSS");

    private String logTag = getClass().getSimpleName();

    /**
     * Up to two tasks run at once, but saveLog's lock makes their inserts and limit checks run one
     * at a time.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private FLogConfig config;

    private LogDataUtilsNew logDataUtils;

    private LogLimitManager defaultLimitManager;

    public LogWriter(FLogConfig config) {
        this.config = config;
    }

    public void writeLog(final int priority, final String tag, final String content) throws IOException{
        // The time is taken on the caller's thread before queueing, so each row records when
        // writeLog was called, not when the pool got to it.
        long time = System.currentTimeMillis();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if(logDataUtils == null) {
                        // The helper is built inside the task, so config.context is first read
                        // when the first write runs.
                        logDataUtils = new LogDataUtilsNew(config.context.getApplicationContext());
                    }
                    saveLog(content, tag, time);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private synchronized void saveLog(String content, String tag, long time) throws IOException {
        Log.e(logTag, "currentThread ==== " + Thread.currentThread().getName());

        LogEntityNew logEntityNew = new LogEntityNew();
        logEntityNew.setTime(time);
        logEntityNew.setContent(content);
        logEntityNew.setType(tag);
        Long rowId = logDataUtils.insert(logEntityNew);

        Log.e(logTag, "insert row id ="+rowId);

        if(config.logLimit) {
            // When no limitManager is configured, one LogLimitManager is built once and reused for every save.
            if(config.limitManager == null && defaultLimitManager == null) {
                defaultLimitManager = new LogLimitManager(config);
            }
            LogLimitManager limitManager = config.limitManager != null ? config.limitManager : defaultLimitManager;
            limitManager.checkLimit();
        }
    }

}
