/*
 * Friend-removal notice that reads only the sender id from the payload JSON and carries that
 * single field through parcels.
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
 * 删除好友
 */
@MessageTag("READY:FriendRemove")
public class MessageFriendRemove extends ReadyMessage {

    public String fromUserId;


    public MessageFriendRemove(byte[] data) {
        super(data);


        JSONObject json = JSON.parseObject(jsonString);
        // Unlike the other notices, the type name and st are not read from the payload here.
        this.fromUserId = json.getString("fromUserId");
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The parcel holds only fromUserId, so readFromParcel reads exactly one string.
        ParcelUtils.writeToParcel(parcel, fromUserId);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        this.fromUserId = ParcelUtils.readFromParcel(parcel);
    }

    /**
     * Empty: no extension fields are used.
     */
    @Override
    protected void parseJsonExtren(JSONObject extren) {
    }

    public MessageFriendRemove(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<MessageFriendRemove> CREATOR = new Parcelable.Creator<MessageFriendRemove>() {
        @Override
        public MessageFriendRemove createFromParcel(Parcel source) {
            return new MessageFriendRemove(source);
        }

        @Override
        public MessageFriendRemove[] newArray(int size) {
            return new MessageFriendRemove[size];
        }
    };
}
