/*
 * Uploads stored logs once their row count reaches config.defaultCount. checkLimit counts the
 * rows. At or above the threshold, it reads defaultCount rows and sends them to the online
 * listener, as gzipped bytes or as JSON text. It then sets uploaded, so later checks do nothing
 * until onUploaded clears it.
 */
package com.sysadex.log.manager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.base.libhttp.utils.GzipUtil;
import com.sysadex.log.bean.LogEntityNew;

import java.io.IOException;
import java.util.List;

public class LogLimitManager extends BaseManager{

    private String tag2 = getClass().getSimpleName();

    /**
     * Set after a send attempt and cleared only in onUploaded, so checkLimit stays idle until
     * success is reported.
     */
    volatile boolean uploaded;

    public LogLimitManager(FLogConfig config){
        super(config);
    }

    public void checkLimit(){
        if (!uploaded){
            long count = dataUtils.count();
            Log.e("LogWriter", "count=" + count + " LogConfig.defaultCount = " +config.defaultCount);
            // Example: with defaultCount 50, 50 stored rows trigger an upload of 50 rows, while 49
            // rows do not.
            if (count >=config.defaultCount) {
                uploadLogs(config.defaultCount);
            }
        }
    }

    private void uploadLogs(int limit){
        List<LogEntityNew> logs = dataUtils.queryBefore(limit);
        Log.e(tag2, "达到条数，准备上传.....");
        try {
            if (config.gzip) {
                byte[] data = GzipUtil.compress(logs.toString());
                if (onlineListener != null){
                    onlineListener.uploadLogBytes(data, this);
                }
            } else {
                if (onlineListener != null){
                    String json = JSON.toJSONString(logs);
                    onlineListener.uploadLogText(json, this);
                }
            }
            uploaded = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUploaded() {
        // super queues the delete first, then the flag is cleared so the next threshold check can
        // upload again.
        super.onUploaded();
        uploaded = false;
    }

    public void disableLimit(){
        config.logLimit = false;
    }
}
