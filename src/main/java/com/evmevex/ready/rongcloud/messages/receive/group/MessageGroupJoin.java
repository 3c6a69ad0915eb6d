/*
 * Represents a group-join notice tagged READY:GroupJoin. The byte-array constructor reads groupId,
 * groupType and userId from the inherited JSON text. The parcel methods write and read the same
 * three fields in one fixed order.
 */
package com.evmevex.ready.rongcloud.messages.receive.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

@MessageTag(value = "READY:GroupJoin")
public class MessageGroupJoin extends ReadyMessage {

    public String groupId;
    public int groupType;
    public String userId;

    public MessageGroupJoin(byte[] data){
        super(data);
        JSONObject jsonObject = JSON.parseObject(jsonString);
        groupId = jsonObject.getString("groupId");
        // getIntValue yields 0 when groupType is absent, while a missing string key leaves groupId
        // or userId null.
        groupType = jsonObject.getIntValue("groupType");
        userId = jsonObject.getString("userId");
    }

    public MessageGroupJoin(Parcel in){
        super(in);
    }

    @Override
    protected void parseJsonExtren(JSONObject json) {

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The parcel holds values by position, so the order groupId, groupType, userId must match
        // readFromParcel exactly.
        ParcelUtils.writeToParcel(parcel,groupId);
        ParcelUtils.writeToParcel(parcel,groupType);
        ParcelUtils.writeToParcel(parcel,userId);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        groupId = ParcelUtils.readFromParcel(parcel);
        groupType = ParcelUtils.readIntFromParcel(parcel);
        userId = ParcelUtils.readFromParcel(parcel);
    }


    public static final Parcelable.Creator<MessageGroupJoin> CREATOR = new Parcelable.Creator<MessageGroupJoin>() {
        @Override
        public MessageGroupJoin createFromParcel(Parcel source) {
            return new MessageGroupJoin(source);
        }

        @Override
        public MessageGroupJoin[] newArray(int size) {
            return new MessageGroupJoin[size];
        }
    };
}
