/*
 * Carries the award-pool activation push under the tag "READY:AwardPool:Start", holding a pool id
 * and the push send time. It parses both from the payload JSON and encodes them on top of the base
 * receipt JSON. It also copies both through a Parcel in the same order.
 */
package com.evmevex.ready.rongcloud.messages.receive;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

/**
 * 激活领奖池消息
 */
@MessageTag("READY:AwardPool:Start")
public class MessageAwardPoolStart extends ReadyMessage {
    public int aptId;
    /**
     * Boxed and filled with getLong, so it is null when the payload has no "triggerTime", unlike
     * aptId, which falls back to 0.
     */
    public Long triggerTime;

    public static final Parcelable.Creator<MessageAwardPoolStart> CREATOR = new Parcelable.Creator<MessageAwardPoolStart>() {
        @Override
        public MessageAwardPoolStart createFromParcel(Parcel p) {
            return new MessageAwardPoolStart(p);
        }

        @Override
        public MessageAwardPoolStart[] newArray(int size) {
            return new MessageAwardPoolStart[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written and read in the same order: aptId, then triggerTime.
        ParcelUtils.writeToParcel(dest,aptId);
        ParcelUtils.writeToParcel(dest,triggerTime);
    }

    @Override
    public void readFromParcel(Parcel dest) {
        aptId = ParcelUtils.readIntFromParcel(dest);
        triggerTime = ParcelUtils.readLongFromParcel(dest);
    }

    @Override
    public byte[] encode() {
        // Starts from the base class's JSON so the receipt flag stays in the payload.
        JSONObject json = JSON.parseObject(new String(super.encode(), StandardCharsets.UTF_8));
        json.put("aptId", aptId);
        json.put("triggerTime", triggerTime);//push 发送时间
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected void parseJsonExtren(JSONObject json) {

    }


    public MessageAwardPoolStart(byte[] data) {
        super(data);
        JSONObject jsonObject = JSON.parseObject(jsonString);
        aptId = jsonObject.getIntValue("aptId");
        triggerTime = jsonObject.getLong("triggerTime");
    }


    public MessageAwardPoolStart(Parcel in) {
        super(in);
    }

}
