/*
 * Carries a notice that a task of one event can be claimed. The constructor reads the type and
 * activityId from jsonString, which the base constructor fills from the raw bytes. The two parcel
 * methods write and read those same two fields in the same order, so a parcelled copy comes back
 * with both.
 */
package com.evmevex.ready.doings.message;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

/**
 * A task of an event (doings) can be claimed now; activityId names the event.
 */
@MessageTag(value = "READY:ActivityTaskComplete")
public class MessageDoings extends ReadyMessage {

    public long activityId;

    public MessageDoings(byte[] data) {
        super(data);
        JSONObject jsonObject = JSON.parseObject(jsonString);
        messageObjectName = jsonObject.getString("type");
        // getLongValue gives 0 when activityId is missing from the JSON.
        activityId = jsonObject.getLongValue("activityId");
    }

    @Override
    protected void parseJsonExtren(JSONObject json) {

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, messageObjectName);
        ParcelUtils.writeToParcel(parcel, activityId);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        messageObjectName = ParcelUtils.readFromParcel(parcel);
        activityId = ParcelUtils.readLongFromParcel(parcel);
    }
}
