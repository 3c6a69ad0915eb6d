/*
 * Base for RongCloud message contents whose payload is UTF-8 JSON. encode writes the receipt flag,
 * plus its tag when a receipt is needed; subclasses that override encode parse that JSON back and
 * add their own fields. The byte constructor decodes the raw payload into jsonString for subclass
 * constructors to parse. The Parcel constructor defers to the subclass's readFromParcel.
 */
package com.evmevex.ready.rongcloud.messages;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.base.utils.Logger;

import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@SuppressLint("ParcelCreator")
public abstract class ReadyMessage extends MessageContent {

    protected final String ENCODE = "UTF-8";
    public String messageObjectName;//消息类型
    public long st;//发送时间

    public String jsonString;

    public ReadyMessage() {

    }

    /**
     * Runs the subclass's readFromParcel before the subclass's own fields are initialized, so
     * those fields must have no initializers; otherwise the initializers would overwrite the
     * values read here.
     */
    public ReadyMessage(Parcel in) {
        readFromParcel(in);
    }

    public ReadyMessage(byte[] data) {

        try {
            jsonString = new String(data, ENCODE);
            Logger.Companion.log(ReadyMessage.class.getSimpleName(), jsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否需要回执消息
     */
    protected boolean needReceipt() {
        return false;
    }

    /**
     * 获取回执的tag
     */
    protected String getReceiptTag() {
        return "";
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        // With the default needReceipt, this yields {"receipt":false}.
        json.put("receipt", needReceipt());
        if(needReceipt()) {
            json.put("tag", getReceiptTag());
        }
        String jsonStr = json.toJSONString();


        byte[] result = null;
        try {
            result = jsonStr.getBytes(ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 解析json中的参数
     */
    protected void parseJsonParameters(JSONObject json){

    }

    /**
     * 解析json中extren里的参数
     */
    protected abstract void parseJsonExtren(JSONObject json);

    /**
     * 读取对象, 角标
     */
    public abstract void readFromParcel(Parcel dest);

    /**
     * 写入对象
     */
    @Override
    public abstract void writeToParcel(Parcel dest, int flags);

}
