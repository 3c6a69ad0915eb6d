/*
 * Tells the inviter that a user accepted a game invite and joined a group. Unlike the friend
 * messages, this class decodes itself: the byte-array constructor parses the inherited jsonString
 * directly, and the base-class JSON hook is left empty. The parcel methods write and read only
 * this class's four fields, in matching order.
 */
package com.evmevex.ready.rongcloud.messages.receive.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

/**
 * 加入对战
 *
 */
@MessageTag("READY:GameInviteAccept")
public class MessageGameInviteAccept extends ReadyMessage {

    public String fromUserId;
    public String groupId;
    public int groupType;
    public int userType;

    /**
     * A userType of exactly 99 marks a robot. Any other value, including the 0 that a missing key
     * produces, returns false.
     */
    public boolean isRobot() {
        return userType == 99;
    }

    public MessageGameInviteAccept(byte[] data) {
        super(data);
        // Runs after super(data) and reads the inherited jsonString. Missing string keys give null
        // and missing int keys give 0.
        JSONObject jsonObject = JSON.parseObject(jsonString);
        fromUserId = jsonObject.getString("fromUserId");
        groupId = jsonObject.getString("groupId");
        groupType = jsonObject.getIntValue("groupType");
        userType = jsonObject.getIntValue("userType");
    }

    public static final Parcelable.Creator<MessageGameInviteAccept> CREATOR = new Parcelable.Creator<MessageGameInviteAccept>() {
        @Override
        public MessageGameInviteAccept createFromParcel(Parcel source) {
            return new MessageGameInviteAccept(source);
        }

        @Override
        public MessageGameInviteAccept[] newArray(int size) {
            return new MessageGameInviteAccept[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, fromUserId);
        ParcelUtils.writeToParcel(dest, groupId);
        ParcelUtils.writeToParcel(dest, groupType);
        ParcelUtils.writeToParcel(dest, userType);
    }

    @Override
    public void readFromParcel(Parcel source) {
        // Must read in the same order writeToParcel writes: fromUserId, groupId, groupType,
        // userType.
        fromUserId = ParcelUtils.readFromParcel(source);
        groupId = ParcelUtils.readFromParcel(source);
        groupType = ParcelUtils.readIntFromParcel(source);
        userType = ParcelUtils.readIntFromParcel(source);
    }

    public MessageGameInviteAccept(Parcel source) {
        super(source);
    }

    /**
     * Empty because the byte-array constructor already reads every field.
     */
    @Override
    protected void parseJsonExtren(JSONObject object) {

    }
}
