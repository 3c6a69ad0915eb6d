package com.evmevex.ready.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a task type and task id between Android components as a Parcelable. writeToParcel writes
 * the two ints, and CREATOR rebuilds the object through the Parcel constructor, which reads them
 * back in the same order.
 */
public class TaskMsgBean implements Parcelable {

    private int type;
    private int taskId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor, type then taskId, or
        // the two values come back swapped.
        dest.writeInt(this.type);
        dest.writeInt(this.taskId);
    }

    public TaskMsgBean() {
    }

    protected TaskMsgBean(Parcel in) {
        this.type = in.readInt();
        this.taskId = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild objects from a Parcel and to make typed arrays of them.
     */
    public static final Parcelable.Creator<TaskMsgBean> CREATOR = new Parcelable.Creator<TaskMsgBean>() {
        @Override
        public TaskMsgBean createFromParcel(Parcel source) {
            return new TaskMsgBean(source);
        }

        @Override
        public TaskMsgBean[] newArray(int size) {
            return new TaskMsgBean[size];
        }
    };
}
