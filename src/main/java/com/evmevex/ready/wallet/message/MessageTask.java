/*
 * Wraps a task state update tagged READY:TaskStateUpdate whose payload is a TaskMsgBean. The
 * byte-array constructor takes the object name from type and parses the bean out of a nested JSON
 * string. encode writes the bean back as a nested string under shoutInfo, and the parcel methods
 * copy the name and then the bean.
 */
package com.evmevex.ready.wallet.message;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.base.utils.Logger;
import com.evmevex.ready.jsonbean.TaskMsgBean;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

@MessageTag(value = "READY:TaskStateUpdate")
public class MessageTask extends ReadyMessage {

    public TaskMsgBean msgBean;

    /**
     * msgBean is parsed only when "message" (or, failing that, "shoutInfo") is non-empty, so otherwise it stays null.
     */
    public MessageTask(byte[] data) {
        super(data);
        JSONObject jsonObject = JSON.parseObject(jsonString);
        messageObjectName = jsonObject.getString("type");
        String msg = jsonObject.getString("message");
        if (TextUtils.isEmpty(msg)) {
            msg = jsonObject.getString("shoutInfo");
        }
        if (!TextUtils.isEmpty(msg)) {
            // The message value is itself JSON text, so it is parsed a second time into a
            // TaskMsgBean.
            msgBean = com.alibaba.fastjson.JSONObject.parseObject(msg, TaskMsgBean.class);
        }
        Intent intent = new Intent();
    }


    @Override
    protected void parseJsonExtren(JSONObject json) {

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, messageObjectName);
        // readFromParcel reads messageObjectName first and msgBean second, so this write order
        // must stay the same.
        ParcelUtils.writeToParcel(parcel, msgBean);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        messageObjectName = ParcelUtils.readFromParcel(parcel);
        msgBean = ParcelUtils.readFromParcel(parcel, TaskMsgBean.class);
    }

    public static final Parcelable.Creator<MessageTask> CREATOR = new Parcelable.Creator<MessageTask>() {
        @Override
        public MessageTask createFromParcel(Parcel source) {
            return new MessageTask(source);
        }

        @Override
        public MessageTask[] newArray(int size) {
            return new MessageTask[size];
        }
    };


    public MessageTask(Parcel source) {
        super(source);
    }


    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("type", messageObjectName);
        // The bean is stored as a JSON string value rather than an object. The constructor reads
        // shoutInfo when message is empty, so it can decode these bytes.
        jsonObj.put("shoutInfo", JSON.toJSONString(msgBean));
        String data = jsonObj.toJSONString();
        Logger.Companion.log("ReadyMessage encode:" + messageObjectName, data);
        try {
            return data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 encoding throws, and it falls back to the inherited encoding.
        return super.encode();
    }
}
