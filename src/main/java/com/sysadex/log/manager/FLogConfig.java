/*
 * Mutable settings shared by the log managers, with chainable setters. Setting a count or a
 * duration also switches on the matching mode flag. startTiming and startLogLimit each build their
 * manager once from the config passed in, and only startTiming also starts a schedule.
 */
package com.sysadex.log.manager;

import android.content.Context;

import com.sysadex.log.LogOnlineListener;

public class FLogConfig {

    /**
     * Row threshold for a size-triggered upload, and also the number handed to deleteBeforeCount
     * after each successful upload.
     */
    public int defaultCount = 50;

    public boolean logLimit = false;

    public boolean gzip = false;

    public boolean timing;

    /**
     * Period between timed uploads in milliseconds; 50L * 1000 is 50 seconds.
     */
    public long duration = 50L * 1000;

    public LogTimingManager timingManager;

    public LogLimitManager limitManager;

    public boolean openCrash;

    public int logLevel = 3;

    public Context context;

    public LogOnlineListener onlineListener;

    public boolean logcatEnabled = true;

    public FLogConfig(Context context){
        // Only the application context is kept, so the config does not retain an Activity passed
        // in.
        this.context = context.getApplicationContext();
    }

    public FLogConfig setGzip(boolean able){
        this.gzip = able;
        return this;
    }


    /**
     * Also turns on logLimit; for example, setDefaultCount(100) gives defaultCount 100 and
     * logLimit true.
     */
    public FLogConfig setDefaultCount(int defaultCount){
        this.defaultCount = defaultCount;
        this.logLimit = true;
        return this;
    }

    public FLogConfig setDuration(long duration){
        this.duration = duration;
        this.timing = true;
        return this;
    }

    public FLogConfig setOnlineListener(LogOnlineListener logOnlineListener){
        this.onlineListener = logOnlineListener;
        return this;
    }

    public FLogConfig setLogLevel(int level){
        this.logLevel = level;
        return this;
    }

    /**
     * The manager is built from the argument, not from this object; later calls reuse it but call
     * start again.
     */
    public void startTiming(FLogConfig config){
        if (this.timingManager == null){
            this.timingManager = new LogTimingManager(config);
        }
        this.timingManager.start();

    }

    /**
     * Creates the limit manager once and starts nothing, so no upload happens until checkLimit is
     * called on it.
     */
    public void startLogLimit(FLogConfig config){
        if (this.limitManager == null){
            this.limitManager = new LogLimitManager(config);
        }
    }

    @Override
    public String toString() {
        return "FLogConfig{" +
                "defaultCount=" + defaultCount +
                ", logLimit=" + logLimit +
                ", Gzip=" + gzip +
                ", timing=" + timing +
                ", duration=" + duration +
                ", timingManager=" + timingManager +
                ", limitManager=" + limitManager +
                ", openCrash=" + openCrash +
                ", logLevel=" + logLevel +
                ", context=" + context +
                ", logOnlineListener=" + onlineListener +
                ", fEnableLogcat=" + logcatEnabled +
                '}';
    }
}
