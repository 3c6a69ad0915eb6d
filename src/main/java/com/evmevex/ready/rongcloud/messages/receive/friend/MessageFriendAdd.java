/*
 * Friend-invitation message that adds two texts to the base friend fields. message comes from the
 * payload's top level and internalMessage from its "extern" object. Only internalMessage is
 * written back by encode and carried through parcels.
 */
package com.evmevex.ready.rongcloud.messages.receive.friend;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

/**
 * 好友邀请
 */
@MessageTag("READY:FriendAdd")
public class MessageFriendAdd extends MessageBaseParse {

    public String message;
    public String internalMessage;

    public MessageFriendAdd(byte[] data) {
        super(data);

    }


    public MessageFriendAdd(Parcel in) {
        super(in);
    }

    @Override
    protected void parseJsonParameters(JSONObject parameter) {
        super.parseJsonParameters(parameter);
        // Example: {"message":"hi","extern":{"message":"m","name":"A"}} sets message to "hi" and
        // internalMessage to "m". The same key name feeds different fields depending on its level.
        message = parameter.getString("message");
    }

    @Override
    protected void parseJsonExtren(JSONObject extren) {
        super.parseJsonExtren(extren);
        internalMessage = extren.getString("message");
    }

    @Override
    protected void warpExtern(JSONObject outsideIm) {
        super.warpExtern(outsideIm);
        outsideIm.put("message", internalMessage);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);

        // Appended after the base parcel fields, matching the read in readFromParcel.
        ParcelUtils.writeToParcel(parcel, internalMessage);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        internalMessage = ParcelUtils.readFromParcel(parcel);
    }

    public static final Parcelable.Creator<MessageFriendAdd> CREATOR = new Parcelable.Creator<MessageFriendAdd>() {
        @Override
        public MessageFriendAdd createFromParcel(Parcel source) {
            return new MessageFriendAdd(source);
        }

        @Override
        public MessageFriendAdd[] newArray(int size) {
            return new MessageFriendAdd[size];
        }
    };
}
