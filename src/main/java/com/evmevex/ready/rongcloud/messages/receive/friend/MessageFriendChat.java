/*
 * Friend chat message built on the base friend format, used both for outgoing chat and for locally
 * built tip entries. Constructors fill the message, type, sender details and current time. The
 * chat body travels at the top level, while messageType, voice duration and tipType travel inside
 * "extern" alongside name and avatar. The parcel methods append the four chat fields after the
 * base fields in a fixed order.
 */
package com.evmevex.ready.rongcloud.messages.receive.friend;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

/**
 * 好友聊天消息，消息类型等携带在扩展中
 */
@MessageTag(value = "READY:FriendCustomMessage", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class MessageFriendChat extends MessageBaseParse {
    public String message;
    public int messageType;

    public int voiceDuration;

    /**
     * 	附加消息 1.新的朋友（无消息体）2.不是您的好友（无消息体）.
     */
    public int tipType;

    /**
     * Tip values for tipType; a payload without "tipType" decodes to 0, which matches neither.
     */
    public static final int TIP_TYPE_NEW_FRIEND = 1;

    public static final int TIP_TYPE_NO_FRIEND = 2;


    /**
     * Voice duration is kept only when messageType is 3; for any other type it stays 0 whatever
     * value is passed.
     */
    public MessageFriendChat(String fromUserId, String name, String avatar, String message, int messageType, int voiceDuration) {
        super(fromUserId, name, avatar);
        this.message = message;
        this.messageType = messageType;

        messageObjectName = "READY:FriendCustomMessage";
        st = System.currentTimeMillis();




        // 3 为语音消息，才携带时长
        if (3 == messageType) {
            this.voiceDuration = voiceDuration;
        }
    }

    /**
     * 构造提示消息体
     */
    public MessageFriendChat(int tipType) {
        // Tip messages have no sender: id, name and avatar are empty strings, message stays null
        // and messageType stays 0.
        super("","","");

        st = System.currentTimeMillis();
        this.messageObjectName = "READY:FriendCustomMessage";
        this.tipType = tipType;
    }


    /**
     * Same as the six-argument form but never sets voiceDuration, which stays 0.
     */
    public MessageFriendChat(String fromUserId, String name, String avatar, String message, int messageType) {
        super(fromUserId, name, avatar);
        this.message = message;
        this.messageType = messageType;

        messageObjectName = "READY:FriendCustomMessage";
        st = System.currentTimeMillis();
    }

    public MessageFriendChat(byte[] data) {
        super(data);
    }

    @Override
    protected void parseJsonExtren(JSONObject extren) {
        super.parseJsonExtren(extren);

        // getIntValue gives 0 for each missing key, so an extern without these keys yields type 0,
        // no duration and no tip.
        voiceDuration = extren.getIntValue("voice_duration");
        // A messageType that cannot be read as an int is ignored, leaving the field at 0 on a
        // fresh decode.
        try {
            messageType = extren.getIntValue("messageType");
        } catch (Exception e) {

        }

        tipType = extren.getIntValue("tipType");

    }

    @Override
    protected void warpExtern(JSONObject outsideIm) {
        super.warpExtern(outsideIm);

        // The numeric type is written inside extern, where parseJsonExtren reads it back.
        outsideIm.put("messageType", messageType);

        outsideIm.put("voice_duration", voiceDuration);

        outsideIm.put("tipType", tipType);
    }

    @Override
    protected void parseJsonParameters(JSONObject parameter) {
        super.parseJsonParameters(parameter);
        message = parameter.getString("message");
    }

    @Override
    protected void warpParameters(JSONObject parameter) {
        super.warpParameters(parameter);
        parameter.put("message", message);
        // The top-level "messageType" is always the literal "text"; decoding ignores it and uses
        // the numeric value from extern.
        parameter.put("messageType", "text");
    }


    public static final Parcelable.Creator<MessageFriendChat> CREATOR = new Parcelable.Creator<MessageFriendChat>() {
        @Override
        public MessageFriendChat createFromParcel(Parcel source) {
            return new MessageFriendChat(source);
        }

        @Override
        public MessageFriendChat[] newArray(int size) {
            return new MessageFriendChat[size];
        }
    };


    public MessageFriendChat(Parcel in) {
        super(in);

    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // After the base fields the order is message, messageType, voiceDuration, tipType, and
        // readFromParcel must match it.
        ParcelUtils.writeToParcel(parcel, message);
        ParcelUtils.writeToParcel(parcel, messageType);
        ParcelUtils.writeToParcel(parcel, voiceDuration);
        ParcelUtils.writeToParcel(parcel, tipType);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        this.message = ParcelUtils.readFromParcel(parcel);
        this.messageType = ParcelUtils.readIntFromParcel(parcel);
        this.voiceDuration = ParcelUtils.readIntFromParcel(parcel);
        this.tipType = ParcelUtils.readIntFromParcel(parcel);
    }

    /**
     * Returns a fixed false for every chat message, overriding the inherited hook.
     */
    @Override
    protected boolean needReceipt() {
        return false;
    }
}
