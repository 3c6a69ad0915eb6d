/*
 * Carries an award announcement pushed under the tag "READY:AwardPool:HorseRace", holding award
 * amount and type, game, nickname, ranking, trigger time and user id. The byte constructor parses
 * these from the payload JSON. The Parcel methods copy the same seven fields in one fixed order,
 * and CREATOR rebuilds instances through the Parcel constructor.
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
 * 跑马灯设置
 */
@MessageTag("READY:AwardPool:HorseRace")
public class AwardPoolHorseRace extends ReadyMessage {

    /**
     * A boxed Long that the byte constructor always sets, to 0 when "awardAmount" is missing,
     * because getLongValue returns a primitive.
     */
    public Long awardAmount;
    public int awardType;
    public int gameId;
    public  String nickname;
    public int ranking;
    public long triggerTime;
    public int userId;

    public static final Parcelable.Creator<AwardPoolHorseRace> CREATOR = new Parcelable.Creator<AwardPoolHorseRace>() {
        @Override
        public AwardPoolHorseRace createFromParcel(Parcel p) {
            return new AwardPoolHorseRace(p);
        }

        @Override
        public AwardPoolHorseRace[] newArray(int size) {
            return new AwardPoolHorseRace[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel field for field; swapping two int fields would
        // exchange their values without any error.
        ParcelUtils.writeToParcel(dest,awardAmount);
        ParcelUtils.writeToParcel(dest,awardType);
        ParcelUtils.writeToParcel(dest,gameId);
        ParcelUtils.writeToParcel(dest,nickname);
        ParcelUtils.writeToParcel(dest,ranking);
        ParcelUtils.writeToParcel(dest,triggerTime);
        ParcelUtils.writeToParcel(dest,userId);
    }

    @Override
    public void readFromParcel(Parcel dest) {
        awardAmount = ParcelUtils.readLongFromParcel(dest);
        awardType = ParcelUtils.readIntFromParcel(dest);
        gameId = ParcelUtils.readIntFromParcel(dest);
        nickname = ParcelUtils.readFromParcel(dest);
        ranking = ParcelUtils.readIntFromParcel(dest);
        triggerTime = ParcelUtils.readLongFromParcel(dest);
        userId = ParcelUtils.readIntFromParcel(dest);
    }

    @Override
    protected void parseJsonExtren(JSONObject json) {

    }

    public AwardPoolHorseRace(byte[] data) {
        super(data);
        JSONObject jsonObject = JSON.parseObject(jsonString);
        awardAmount = jsonObject.getLongValue("awardAmount");
        awardType = jsonObject.getIntValue("awardType");
        gameId = jsonObject.getIntValue("gameId");
        // nickname uses getString, so it stays null when absent, while the numeric fields fall
        // back to 0.
        nickname = jsonObject.getString("nickname");
        ranking = jsonObject.getIntValue("ranking");
        triggerTime = jsonObject.getLongValue("triggerTime");
        userId = jsonObject.getIntValue("userId");
    }

    public AwardPoolHorseRace(Parcel in) {
        super(in);
    }

}
