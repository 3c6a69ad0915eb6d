/*
 * Carries a friend's game-state update. The byte constructor reads the sender, game id, room id,
 * state and timestamp from the payload JSON. The parcel methods copy the same fields in one fixed,
 * shared order. The message type name comes from the payload's "type" key rather than being set
 * locally.
 */
package com.evmevex.ready.rongcloud.messages.receive;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

/**
 * 好友游戏状态更新
 */
@MessageTag("READY:FriendGameStateUpdate")
public class MessageGameState extends ReadyMessage {

    public String fromUserId;
    public int gameId;
    public String gameRoomId;
    public int gameState;

    /**
     * Named values for gameState; the constructor does no range check, so any other value from the
     * payload is stored unchanged.
     */
    public final static int STATE_PLAYING = 100;
    public final static int STATE_COMPLETED = 200;

    public MessageGameState(byte[] data) {
        super(data);
        // getIntValue and getLongValue give 0 for missing keys, so an absent gameState or st reads
        // as 0, which matches neither state constant.
        JSONObject json = JSON.parseObject(jsonString);
        this.fromUserId = json.getString("fromUserId");
        this.gameId = json.getIntValue("gameId");
        this.gameRoomId = json.getString("gameRoomId");
        this.gameState = json.getIntValue("gameState");
        this.st = json.getLongValue("st");
        this.messageObjectName = json.getString("type");
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order (sender, st, type name, gameId, room id, state) must match readFromParcel
        // field for field.
        ParcelUtils.writeToParcel(parcel, fromUserId);
        ParcelUtils.writeToParcel(parcel, st);
        ParcelUtils.writeToParcel(parcel, messageObjectName);
        ParcelUtils.writeToParcel(parcel, gameId);
        ParcelUtils.writeToParcel(parcel, gameRoomId);
        ParcelUtils.writeToParcel(parcel, gameState);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        this.fromUserId = ParcelUtils.readFromParcel(parcel);
        this.st = ParcelUtils.readLongFromParcel(parcel);
        this.messageObjectName = ParcelUtils.readFromParcel(parcel);
        this.gameId = ParcelUtils.readIntFromParcel(parcel);
        this.gameRoomId = ParcelUtils.readFromParcel(parcel);
        this.gameState = ParcelUtils.readIntFromParcel(parcel);
    }


    /**
     * No extension fields are used; everything comes from top-level keys.
     */
    @Override
    protected void parseJsonExtren(JSONObject extren) {
    }

    public static final Parcelable.Creator<MessageGameState> CREATOR = new Parcelable.Creator<MessageGameState>() {
        @Override
        public MessageGameState createFromParcel(Parcel source) {
            return new MessageGameState(source);
        }

        @Override
        public MessageGameState[] newArray(int size) {
            return new MessageGameState[size];
        }
    };

    public MessageGameState(Parcel in) {
        super(in);
    }

}
