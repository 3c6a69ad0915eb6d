/*
 * Receives alarm-driven start commands, reads a serialized notification from the "key_notify"
 * extra, decodes it with NotifyObject.decode and posts it through NotificationUtil.showNotify.
 * Decode failures are printed and dropped, and every path returns the default Service start
 * result.
 */
package com.evmevex.ready.localpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evmevex.ready.base.utils.LogUtils;

import java.io.IOException;

public class AlarmService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    public AlarmService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logInfo("预约时间到，发送消息");
        if (intent != null) {
            String notify = intent.getStringExtra("key_notify");
            // A null or blank payload shows nothing, which is what happens for the bare start
            // intent that scheduleAlarmNotify sends.
            if (notify == null || notify.trim().length() == 0) {
                return super.onStartCommand(intent, flags, startId);
            }
            NotifyObject notifyObject;
            try {
                notifyObject = NotifyObject.decode(notify);
                LogUtils.logInfo("发送notify消息 == " + notifyObject.toString());
                NotificationUtil.showNotify(this,notifyObject);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
