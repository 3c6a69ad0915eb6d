/*
 * Holds a record of an award-pool ticket in progress: ids, purchase time, a message and its type.
 * It is Parcelable so it can pass between Android components, and toString lists every field.
 */
package com.evmevex.ready.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

public class AwardPoolUnderwayBean  implements Parcelable {

    public int aptId;
    public long buyTime;
    public int gameId;
    public int ticketId;
    public String msg;
    public int msgType;


    public AwardPoolUnderwayBean() {
    }


    @Override
    public String toString() {
        return "AwardPoolUnderwayBean{" +
                "aptId=" + aptId +
                ", buyTime=" + buyTime +
                ", gameId=" + gameId +
                ", ticketId=" + ticketId +
                ", msg='" + msg + '\'' +
                ", msgType=" + msgType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor below; msg may be null, which
        // writeString and readString carry through.
        dest.writeInt(this.aptId);
        dest.writeLong(this.buyTime);
        dest.writeInt(this.gameId);
        dest.writeInt(this.ticketId);
        dest.writeString(this.msg);
        dest.writeInt(this.msgType);
    }

    protected AwardPoolUnderwayBean(Parcel in) {
        this.aptId = in.readInt();
        this.buyTime = in.readLong();
        this.gameId = in.readInt();
        this.ticketId = in.readInt();
        this.msg = in.readString();
        this.msgType = in.readInt();
    }

    /**
     * Lets Android recreate this bean, or an array of it, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<AwardPoolUnderwayBean> CREATOR = new Creator<AwardPoolUnderwayBean>() {
        @Override
        public AwardPoolUnderwayBean createFromParcel(Parcel source) {
            return new AwardPoolUnderwayBean(source);
        }

        @Override
        public AwardPoolUnderwayBean[] newArray(int size) {
            return new AwardPoolUnderwayBean[size];
        }
    };
}
