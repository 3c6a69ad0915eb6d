/*
 * Friend-acceptance notice that reads the sender id, type name and timestamp from the payload JSON
 * and copies those three fields through parcels in a fixed order. It extends ReadyMessage
 * directly, so no name or avatar extension is parsed.
 */
package com.evmevex.ready.rongcloud.messages.receive.friend;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

/**
 * 邀请通过
 */
@MessageTag("READY:FriendAgree")
public class MessageFriendAgree extends ReadyMessage {

    public String fromUserId;


    public MessageFriendAgree(byte[] data) {
        super(data);
        JSONObject json = JSON.parseObject(jsonString);
        this.fromUserId = json.getString("fromUserId");
        this.messageObjectName = json.getString("type");
        this.st = json.getLong("st");
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order (sender, type name, st) must match readFromParcel.
        ParcelUtils.writeToParcel(parcel, fromUserId);
        ParcelUtils.writeToParcel(parcel, messageObjectName);
        ParcelUtils.writeToParcel(parcel, st);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        this.fromUserId = ParcelUtils.readFromParcel(parcel);
        this.messageObjectName = ParcelUtils.readFromParcel(parcel);
        this.st = ParcelUtils.readLongFromParcel(parcel);
    }

    /**
     * Empty: nothing is taken from an extension object.
     */
    @Override
    protected void parseJsonExtren(JSONObject extren) {
    }

    /**
     * Parcel constructor used by CREATOR; field restoration is left to the superclass.
     */
    public MessageFriendAgree(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<MessageFriendAgree> CREATOR = new Parcelable.Creator<MessageFriendAgree>() {
        @Override
        public MessageFriendAgree createFromParcel(Parcel source) {
            return new MessageFriendAgree(source);
        }

        @Override
        public MessageFriendAgree[] newArray(int size) {
            return new MessageFriendAgree[size];
        }
    };
}
