/*
 * Schedules a one-shot wake-up alarm that starts AlarmService at a wall-clock time in
 * milliseconds, copying each map entry into the intent as an extra. The id is the PendingIntent
 * request code, so a later call with the same id and action matches the same PendingIntent.
 * FLAG_UPDATE_CURRENT then refreshes its extras, and AlarmManager replaces the earlier alarm
 * instead of adding a second one.
 */
package com.evmevex.ready.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evmevex.ready.base.utils.LogUtils;

import java.io.Serializable;
import java.util.Map;

public class AlarmTimerUtil {
    public static void setAlarmTimer(Context context, int id, long timeInMillis, String action, Map<String, Serializable> param) {

        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction(action);
        if (param != null) {
            for (String key : param.keySet()) {
                LogUtils.logInfo("setAlarmTimer key ::" + key);
                intent.putExtra(key, param.get(key));
            }
        }

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            alarmIntent = PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            alarmIntent = PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Picks the most exact API available: from M the alarm also fires in Doze, from Lollipop
        // it is an alarm clock, from KitKat it uses setExact, and before that plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmMgr.setAlarmClock(new AlarmManager.AlarmClockInfo(timeInMillis, alarmIntent), alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, alarmIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, timeInMillis, alarmIntent);
        }

    }

}
