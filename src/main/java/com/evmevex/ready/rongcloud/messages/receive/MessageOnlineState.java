/*
 * Carries a friend's online or offline change, reading the sender, timestamp, type name and an
 * online flag from the payload JSON. The boolean flag is stored as an int so it travels through
 * the int parcel calls, and isOnline turns it back into a boolean.
 */
package com.evmevex.ready.rongcloud.messages.receive;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

/**
 * 在线状态改变
 */
@MessageTag("READY:OnlineStateUpdate")
public class MessageOnlineState extends ReadyMessage {

    public String fromUserId;
    public int online;

    /**
     * True only for 1; the byte constructor stores only 1 or 0, but a parcel read takes whatever
     * int was written.
     */
    public boolean isOnline() {
        return online == 1;
    }

    public MessageOnlineState(byte[] data) {
        super(data);
        JSONObject json = JSON.parseObject(jsonString);
        this.fromUserId = json.getString("fromUserId");
        this.st = json.getLongValue("st");
        this.messageObjectName = json.getString("type");
        // getBooleanValue yields false when "online" is missing, so an absent flag counts as
        // offline: {"online":true} gives 1 and {} gives 0.
        this.online = json.getBooleanValue("online") ? 1 : 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Same order as readFromParcel: sender, st, type name, online.
        ParcelUtils.writeToParcel(parcel, fromUserId);
        ParcelUtils.writeToParcel(parcel, st);
        ParcelUtils.writeToParcel(parcel, messageObjectName);
        ParcelUtils.writeToParcel(parcel, online);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        this.fromUserId = ParcelUtils.readFromParcel(parcel);
        this.st = ParcelUtils.readLongFromParcel(parcel);
        this.messageObjectName = ParcelUtils.readFromParcel(parcel);
        this.online = ParcelUtils.readIntFromParcel(parcel);
    }

    @Override
    protected void parseJsonExtren(JSONObject extren) {
    }

    public static final Parcelable.Creator<MessageOnlineState> CREATOR = new Parcelable.Creator<MessageOnlineState>() {
        @Override
        public MessageOnlineState createFromParcel(Parcel source) {
            return new MessageOnlineState(source);
        }

        @Override
        public MessageOnlineState[] newArray(int size) {
            return new MessageOnlineState[size];
        }
    };

    public MessageOnlineState(Parcel in) {
        super(in);
    }

}
