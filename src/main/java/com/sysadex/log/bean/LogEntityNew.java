package com.sysadex.log.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One stored event: its tag as type, when it was written and its text. The field order matches
 * the schema in LogDataBase_Impl.
 */
@Entity(tableName = "log")
public class LogEntityNew {

    @PrimaryKey(autoGenerate = true)
    private int id;

    private String type;

    private long time;

    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "{\"id\":" + id + ",\"type\":\"" + type + "\",\"time\":" + time + ",\"content\":" + content + "}";
    }
}
