/*
 * Shared base for the log upload managers. It keeps the config, creates the log data helper and
 * registers itself as the upload callback. When an upload reports success, it hands
 * config.defaultCount to deleteBeforeCount on a single worker thread. That thread runs deletes one
 * at a time, in order, off the caller's thread.
 */
package com.sysadex.log.manager;

import android.util.Log;

import com.sysadex.log.LogOnlineListener;
import com.sysadex.log.utils.LogDataUtilsNew;
import com.sysadex.log.utils.UpLoadLogListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseManager implements UpLoadLogListener {
    private String tag = getClass().getSimpleName();
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    FLogConfig config;
    LogDataUtilsNew dataUtils;
    UpLoadLogListener uploadListener;
    LogOnlineListener onlineListener;

    BaseManager(FLogConfig config) {
        this.config = config;
        dataUtils = new LogDataUtilsNew(config.context.getApplicationContext());
        uploadListener = this;
        // The listener is copied once here, so setOnlineListener must be called on the config
        // before a manager is created.
        if (this.config.onlineListener != null){
            onlineListener = this.config.onlineListener;
        }
    }

    @Override
    public void onUploaded() {
        Log.e(tag, "上传成功.....");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dataUtils.deleteBeforeCount(config.defaultCount);
            }
        });

    }
}
