/*
 * Signals that an invitee declined to join a match group, and carries that group's id on top of
 * the base message fields. The id comes from the incoming JSON in parseJsonParameters and travels
 * through a parcel right after the base fields.
 */
package com.evmevex.ready.rongcloud.messages.receive.friend;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

/**
 * 拒绝加入对战房间
 *
 */
@MessageTag("READY:GameInviteReject")
public class MessageGameInviteReject extends MessageBaseParse {

    public String groupId;

    /**
     * groupId is not set here and stays null until it is assigned.
     */
    public MessageGameInviteReject(String mFromuid, String mToUserId, String mExtra) {
        super(mFromuid, mToUserId, mExtra);
    }

    public MessageGameInviteReject(byte[] data) {
        super(data);
    }

    public MessageGameInviteReject(Parcel source) {
        super(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields, the same position readFromParcel reads it from.
        ParcelUtils.writeToParcel(dest, groupId);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        groupId = ParcelUtils.readFromParcel(source);
    }

    public static final Parcelable.Creator<MessageGameInviteReject> CREATOR = new Parcelable.Creator<MessageGameInviteReject>() {
        @Override
        public MessageGameInviteReject createFromParcel(Parcel source) {
            return new MessageGameInviteReject(source);
        }

        @Override
        public MessageGameInviteReject[] newArray(int size) {
            return new MessageGameInviteReject[size];
        }
    };

    @Override
    protected void parseJsonParameters(JSONObject object) {
        super.parseJsonParameters(object);
        // If the key is missing, groupId stays null.
        groupId = object.getString("groupId");
    }
}
