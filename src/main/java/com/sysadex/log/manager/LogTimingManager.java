/*
 * Uploads every stored log on a fixed period. Each tick runs on a HandlerThread, reads all rows
 * there and posts the upload to mainHandler. While running is true, the tick then queues the next
 * one after config.duration. start adds the pending tick and stop removes it, so nothing is
 * uploaded until start is called.
 */
package com.sysadex.log.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.base.libhttp.utils.GzipUtil;
import com.sysadex.log.bean.LogEntityNew;

import java.io.IOException;
import java.util.List;

public class LogTimingManager extends BaseManager{

    private Handler handler;
    private Handler mainHandler;
    private HandlerThread handlerThread;
    private String tag3 = getClass().getSimpleName();
    private boolean running;

    volatile boolean uploaded;

    public LogTimingManager(FLogConfig config){
        super(config);
        // new Handler() binds to the Looper of the constructing thread, which must have one;
        // uploads are sent from that thread, not from the worker.
        this.mainHandler = new Handler();
        startBackgroundThread();
    }

    private void startBackgroundThread(){
        handlerThread = new HandlerThread("check-message-coming");
        handlerThread.start();
        Log.e(tag3, "start back thread");
        handler = new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                uploadPendingLogs();
                // The next tick is queued after the rows are read, so ticks are spaced by duration
                // plus the read time, e.g. 50 s plus the query.
                if (running){
                    handler.sendEmptyMessageDelayed(0x0110, config.duration);
                }
            }
        };
    }

    /**
     * 上传当前未上传的日志
     */
    private void uploadPendingLogs() {
        // Read on the worker thread; the final list is captured by the posted Runnable.
        final List<LogEntityNew> logs = dataUtils.queryAll();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty table skips the upload and leaves uploaded unchanged.
                if (logs.size() > 0){
                    Log.e(tag3, "达到时间，准备上传.....");
                    if (config.gzip){
                        try {
                            byte[] data = GzipUtil.compress(logs.toString());
                            if (onlineListener != null){
                                onlineListener.uploadLogBytes(data, uploadListener);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (onlineListener!= null){
                            String json = JSON.toJSONString(logs);
                            onlineListener.uploadLogText(json, uploadListener);
                        }
                    }

                    uploaded = true;
                } else {
                    Log.e(tag3, "Log is empty ");
                }
            }
        });
    }


    protected void start(){
        running = true;
        // The first upload comes one full duration after start, not immediately.
        handler.sendEmptyMessageDelayed(0x0110, config.duration);
    }

    public void stop(){
        running = false;
        // Removes the pending tick, and a tick already running does not reschedule because running
        // is now false.
        handler.removeMessages(0x0110);
    }
    @Override
    public void onUploaded() {
        super.onUploaded();
        uploaded = false;
    }


}
