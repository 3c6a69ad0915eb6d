/*
 * Carries a game invitation from one user to another: the game's id and name, and the group the
 * recipient would join. Outgoing JSON is built by adding four keys in warpParameters on top of the
 * base payload. Incoming JSON is read back under the same keys in parseJsonParameters. For parcel
 * transport, the fields are written after the base fields and read back in the same order.
 */
package com.evmevex.ready.rongcloud.messages.receive.friend;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

/**
 * 邀请好友消息
 *
 */
@MessageTag(value = "READY:GameInvite", flag  = 3)
public class MessageGameInvite extends MessageBaseParse {

    public int gameId;
    public String gameName;
    public String groupId;
    public int groupType;

    /**
     * Defaults to false and is set to true by the robot subclass. It travels through the parcel as
     * an int but is never written to or read from the JSON here.
     */
    public boolean robotInvite = false;

    public MessageGameInvite(byte[] data) {
        super(data);
    }

    public MessageGameInvite(String fromuid, String toUserId, String extra, int gameId, String gameName, String groupId, int groupType) {
        super(fromuid, toUserId, extra);
        this.gameId = gameId;
        this.gameName = gameName;
        this.groupId = groupId;
        // Stamps the inherited st field with the creation time, in milliseconds since the epoch.
        st = System.currentTimeMillis();
        this.groupType = groupType;
    }

    @Override
    protected void warpParameters(JSONObject object) {
        super.warpParameters(object);
        object.put("gameId", gameId);
        object.put("gameName", gameName);
        object.put("groupId", groupId);
        object.put("groupType", groupType);
    }

    @Override
    protected void parseJsonParameters(JSONObject object) {
        super.parseJsonParameters(object);
        // getIntValue returns 0 when a key is missing, so an absent gameId or groupType reads as 0
        // instead of failing; a missing gameName or groupId stays null.
        gameId = object.getIntValue("gameId");
        gameName = object.getString("gameName");
        groupId = object.getString("groupId");
        groupType = object.getIntValue("groupType");
    }

    public static final Parcelable.Creator<MessageGameInvite> CREATOR = new Parcelable.Creator<MessageGameInvite>() {
        @Override
        public MessageGameInvite createFromParcel(Parcel source) {
            return new MessageGameInvite(source);
        }

        @Override
        public MessageGameInvite[] newArray(int size) {
            return new MessageGameInvite[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelUtils.writeToParcel(dest, gameId);
        ParcelUtils.writeToParcel(dest, gameName);
        ParcelUtils.writeToParcel(dest, groupId);
        ParcelUtils.writeToParcel(dest, groupType);
        // The boolean is stored as 1 or 0.
        ParcelUtils.writeToParcel(dest, robotInvite ? 1 : 0);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        // These reads must keep the exact order of writeToParcel, because each read takes the next
        // value in the parcel. The last int gives true only when it is exactly 1.
        gameId = ParcelUtils.readIntFromParcel(source);
        gameName = ParcelUtils.readFromParcel(source);
        groupId = ParcelUtils.readFromParcel(source);
        groupType = ParcelUtils.readIntFromParcel(source);
        robotInvite = ParcelUtils.readIntFromParcel(source) == 1;
    }

    public MessageGameInvite(Parcel source) {
        super(source);
    }
}
