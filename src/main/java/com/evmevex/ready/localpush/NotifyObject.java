/*
 * Carries the data for one local notification and turns it into a String so it can ride in an
 * intent extra. encode uses Java serialization and maps each byte to one char with ISO-8859-1.
 * That charset covers all 256 byte values one-to-one, so decode's getBytes with the same charset
 * yields the exact bytes back. Fields are public and set directly by callers.
 */
package com.evmevex.ready.localpush;

import android.app.Activity;
import android.support.annotation.DrawableRes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotifyObject implements Serializable {
    public Integer type;
    public String title;
    public String subText;
    public String content;
    public String param;

    public Long noticeTime;

    /**
     * Class objects are serializable, so the target activity travels inside the encoded string.
     */
    public Class<? extends Activity> activityClass;

    @DrawableRes
    public int icon;

    /**
     * Starts empty, and an empty list makes scheduleAlarmNotify fall back to noticeTime.
     */
    public List<Long> times = new ArrayList<>();

    /**
     * Throws ClassNotFoundException when a class in the stream cannot be resolved.
     */
    public static NotifyObject decode(String notifyString) throws IOException, ClassNotFoundException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                notifyString.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        NotifyObject notifyObject = (NotifyObject) objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        return notifyObject;
    }

    public static String encode(NotifyObject notifyObject) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(notifyObject);
        // Closing before toByteArray flushes the stream's buffered data, so every byte is in the
        // array.
        objectOutputStream.close();
        byte[] buff = byteArrayOutputStream.toByteArray();
        String notifyString = new String(buff, "ISO-8859-1");
        byteArrayOutputStream.close();
        return notifyString;
    }

    @Override
    public String toString() {
        return "NotifyObject{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", subText='" + subText + '\'' +
                ", content='" + content + '\'' +
                ", param='" + param + '\'' +
                ", noticeTime=" + noticeTime +
                ", activityClass=" + activityClass +
                ", icon=" + icon +
                ", times=" + times +
                '}';
    }
}
