/*
 * Carries a game-change notice tagged READY:GameChange from one user. The String constructor
 * stamps the object name and the current time in milliseconds for sending. encode writes st,
 * fromUserId and a fixed messageType as UTF-8 JSON, and the byte-array constructor reads those
 * keys back from the inherited JSON text.
 */
package com.evmevex.ready.rongcloud.messages.send;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

@MessageTag(value = "READY:GameChange")
public class MessageSwicthGame extends ReadyMessage {

    public String fromUserId;

    public MessageSwicthGame(String fromUserId){
        this.fromUserId = fromUserId;
        // Sets the same name that the class tag declares, so sent and received messages carry one
        // identifier.
        this.messageObjectName = "READY:GameChange";
        this.st = System.currentTimeMillis();
    }

    public MessageSwicthGame(byte[] data){
        super(data);
        // Reads the object name from "type", or from "messageType" when "type" is absent. st falls back to 0 when the key is absent.
        JSONObject jsonObject = JSON.parseObject(jsonString);
        fromUserId = jsonObject.getString("fromUserId");
        // Bytes made by encode hold messageType but no type key, so decoding them takes the
        // messageType branch.
        messageObjectName = jsonObject.containsKey("type") ? jsonObject.getString("type") : jsonObject.getString("messageType");
        st = jsonObject.getLongValue("st");
    }

    @Override
    protected void parseJsonExtren(JSONObject json) {
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("st", st);
        jsonObj.put("fromUserId",fromUserId);
        jsonObj.put("messageType","READY:GameChange");
        String data = jsonObj.toJSONString();
        byte[] resultData = null;
        try {
            // On an encoding failure the exception is printed and null is returned.
            resultData = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    public MessageSwicthGame(Parcel in){
        super(in);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only fromUserId passes through the parcel here, because these two methods neither write
        // nor read st or messageObjectName.
        ParcelUtils.writeToParcel(parcel,fromUserId);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        fromUserId = ParcelUtils.readFromParcel(parcel);
    }


    public static final Parcelable.Creator<MessageSwicthGame> CREATOR = new Parcelable.Creator<MessageSwicthGame>() {
        @Override
        public MessageSwicthGame createFromParcel(Parcel source) {
            return new MessageSwicthGame(source);
        }

        @Override
        public MessageSwicthGame[] newArray(int size) {
            return new MessageSwicthGame[size];
        }
    };
}
