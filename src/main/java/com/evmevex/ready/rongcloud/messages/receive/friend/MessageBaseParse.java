/*
 * Base for friend messages that splits the payload into top-level keys and a nested "extern"
 * object holding the sender's name and avatar. Decoding reads fromUserId, type and st, passes the
 * whole object to parseJsonParameters, and passes "extern", when present, to parseJsonExtren.
 * encode mirrors this through warpParameters and warpExtern. Subclasses add fields by overriding
 * these hooks and the parcel methods, calling super first so the base fields keep their place.
 */
package com.evmevex.ready.rongcloud.messages.receive.friend;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.base.utils.Logger;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;

import io.rong.common.ParcelUtils;

import java.io.UnsupportedEncodingException;

/**
 * 好友消息基类，name 和 avatar 放在 extern 扩展中传递
 */
@SuppressLint("ParcelCreator")
public class MessageBaseParse extends ReadyMessage {


    public String name;
    public String avatar;
    public String fromUserId;

    /**
     * Builds an outgoing message from in-memory values with no payload; messageObjectName and st
     * are not set here.
     */
    public MessageBaseParse(String fromUserId, String name, String avatar) {
        this.fromUserId = fromUserId;

        this.name = name;
        this.avatar = avatar;
    }

    public MessageBaseParse(byte[] data) {
        super(data);


        JSONObject json = JSON.parseObject(jsonString);
        this.fromUserId = json.getString("fromUserId");


        messageObjectName = json.getString("type");
        st = json.getLong("st");


        // Subclass top-level fields are parsed before extern, and parseJsonExtren is skipped when
        // "extern" is absent, which leaves name and avatar null.
        parseJsonParameters(json);
        if (json.containsKey("extern")) {
            parseJsonExtren(json.getJSONObject("extern"));
        }
    }

    public MessageBaseParse(Parcel in) {
        super(in);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        json.put("fromUserId", fromUserId);
        json.put("type", messageObjectName);
        json.put("st", st);

        // Hook for subclass top-level keys; the base adds none.
        warpParameters(json);

        JSONObject internalIm = new JSONObject();

        // An "extern" object is always written, even when name and avatar are null, so a
        // re-decoded message still passes through parseJsonExtren.
        warpExtern(internalIm);

        json.put("extern", internalIm);


        String da = json.toJSONString();
        Logger.Companion.log("ReadyMessage encode:" + messageObjectName, da);
        try {
            return da.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return super.encode();
    }

    protected void warpParameters(JSONObject parameter) {


    }

    protected void warpExtern(JSONObject outsideIm) {
        outsideIm.put("avatar", avatar);
        outsideIm.put("name", name);
    }

    @Override
    protected void parseJsonExtren(JSONObject extren) {
        name = extren.getString("name");
        avatar = extren.getString("avatar");
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Subclasses append their fields after these five and read them back in the same order
        // after super.readFromParcel.
        ParcelUtils.writeToParcel(parcel, fromUserId);
        ParcelUtils.writeToParcel(parcel, messageObjectName);
        ParcelUtils.writeToParcel(parcel, st);
        ParcelUtils.writeToParcel(parcel, name);
        ParcelUtils.writeToParcel(parcel, avatar);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        this.fromUserId = ParcelUtils.readFromParcel(parcel);
        this.messageObjectName = ParcelUtils.readFromParcel(parcel);
        this.st = ParcelUtils.readLongFromParcel(parcel);
        name = ParcelUtils.readFromParcel(parcel);
        avatar = ParcelUtils.readFromParcel(parcel);
    }

}
