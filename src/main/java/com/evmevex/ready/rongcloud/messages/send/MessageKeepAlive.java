/*
 * Builds an outgoing keep-alive message tagged READY:GroupKeepAlive that carries a group id, a
 * group type, a mic flag and an index. The four-argument constructor sets these fields for
 * sending, and encode turns them into UTF-8 JSON bytes. The parcel methods copy the same four
 * fields in a fixed order.
 */
package com.evmevex.ready.rongcloud.messages.send;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

@MessageTag(value = "READY:GroupKeepAlive")
public class MessageKeepAlive extends ReadyMessage {

    private String groupId;
    private String groupType;
    private boolean onMic;
    private int index;

    public MessageKeepAlive(String groupId, String groupType, boolean onMic, int index) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.onMic = onMic;
        this.index = index;
    }

    public MessageKeepAlive(byte[] data) {
        super(data);
    }

    @Override
    protected void parseJsonExtren(JSONObject json) {

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel,groupId);
        ParcelUtils.writeToParcel(parcel,groupType);
        // The boolean is stored as an int, 1 for true and 0 for false, and readFromParcel maps
        // only 1 back to true.
        ParcelUtils.writeToParcel(parcel,onMic?1:0);
        ParcelUtils.writeToParcel(parcel,index);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        // Reads in the same order that writeToParcel writes: groupId, groupType, onMic, index.
        groupId = ParcelUtils.readFromParcel(parcel);
        groupType = ParcelUtils.readFromParcel(parcel);
        onMic = ParcelUtils.readIntFromParcel(parcel) == 1;
        index = ParcelUtils.readIntFromParcel(parcel);
    }

    public static final Parcelable.Creator<MessageKeepAlive> CREATOR = new Parcelable.Creator<MessageKeepAlive>() {
        @Override
        public MessageKeepAlive createFromParcel(Parcel source) {
            return new MessageKeepAlive(source);
        }

        @Override
        public MessageKeepAlive[] newArray(int size) {
            return new MessageKeepAlive[size];
        }
    };

    public MessageKeepAlive(Parcel source) {
        super(source);
    }

    @Override
    public byte[] encode() {
        com.alibaba.fastjson.JSONObject jsonObj;
        String data;
        jsonObj= new com.alibaba.fastjson.JSONObject();
        jsonObj.put("groupId",groupId);
        jsonObj.put("groupType",groupType);
        // onMic goes out under the key connected, and groupType stays a string in the JSON.
        jsonObj.put("connected",onMic);
        jsonObj.put("index",index);
        data = jsonObj.toJSONString();
        // If UTF-8 encoding throws, the exception is only printed and encode returns null.
        byte[] resultData = null;
        try {
            resultData = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return resultData;
    }


}
