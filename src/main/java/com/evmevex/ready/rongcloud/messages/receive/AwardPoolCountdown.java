/*
 * Carries an award-pool countdown pushed under the tag "READY:AwardPool:Countdown", holding two
 * pool ids, a game id, a head flag and target and trigger times. The byte constructor parses those
 * keys from the payload JSON, and encode adds them to the base receipt JSON. The Parcel methods
 * copy the same six fields in a fixed order, and CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.evmevex.ready.rongcloud.messages.receive;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

/**
 * 领奖倒计时
 */
@MessageTag("READY:AwardPool:Countdown")
public class AwardPoolCountdown extends ReadyMessage {
    public int apId;
    public int aptId;
    public int gameId;
    public boolean head;
    public long targetTime;
    public long triggerTime;

    public static final Parcelable.Creator<AwardPoolCountdown> CREATOR = new Parcelable.Creator<AwardPoolCountdown>() {
        @Override
        public AwardPoolCountdown createFromParcel(Parcel p) {
            return new AwardPoolCountdown(p);
        }

        @Override
        public AwardPoolCountdown[] newArray(int size) {
            return new AwardPoolCountdown[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel exactly; head travels as the string "true" or
        // "false" because it is written as a String.
        ParcelUtils.writeToParcel(dest, apId);
        ParcelUtils.writeToParcel(dest, aptId);
        ParcelUtils.writeToParcel(dest, gameId);
        ParcelUtils.writeToParcel(dest, String.valueOf(head));
        ParcelUtils.writeToParcel(dest, targetTime);
        ParcelUtils.writeToParcel(dest, triggerTime);
    }

    @Override
    public void readFromParcel(Parcel dest) {
        apId = ParcelUtils.readIntFromParcel(dest);
        aptId = ParcelUtils.readIntFromParcel(dest);
        gameId = ParcelUtils.readIntFromParcel(dest);
        // Boolean.parseBoolean gives true only for "true", ignoring case, so null or any other
        // string reads as false.
        head = Boolean.parseBoolean(ParcelUtils.readFromParcel(dest));
        targetTime = ParcelUtils.readLongFromParcel(dest);
        triggerTime = ParcelUtils.readLongFromParcel(dest);
    }

    @Override
    protected void parseJsonExtren(JSONObject json) {

    }

    public AwardPoolCountdown(byte[] data) {
        super(data);
        // Missing keys read as 0 or false through the *Value getters.
        JSONObject jsonObject = JSON.parseObject(jsonString);
        apId = jsonObject.getIntValue("apId");
        aptId = jsonObject.getIntValue("aptId");
        gameId = jsonObject.getIntValue("gameId");
        head = jsonObject.getBooleanValue("head");
        targetTime = jsonObject.getLongValue("targetTime");
        triggerTime = jsonObject.getLongValue("triggerTime");
    }

    @Override
    public byte[] encode() {
        JSONObject json = JSON.parseObject(new String(super.encode(), StandardCharsets.UTF_8));
        json.put("apId", apId);
        json.put("aptId", aptId);
        json.put("gameId", gameId);
        // head is put as the JSON text of the boolean, which is a string rather than a JSON
        // boolean; the byte constructor reads it back with getBooleanValue.
        json.put("head", JSON.toJSONString(head));
        json.put("targetTime", targetTime);
        json.put("triggerTime", triggerTime);
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    public AwardPoolCountdown(Parcel in) {
        super(in);
    }
}
