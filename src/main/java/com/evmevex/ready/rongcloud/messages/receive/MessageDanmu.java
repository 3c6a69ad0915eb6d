/*
 * Decodes a danmaku (bullet-comment) message from the JSON payload, carries it across parcels and
 * encodes it back to JSON bytes. The byte constructor reads scalar fields directly. It binds each
 * of five optional nested sections to its DanmakuMsg bean only when that section's text is
 * non-empty, so absent sections stay null. writeToParcel and readFromParcel must keep the same
 * field order. encode writes each nested bean as a JSON string, which the byte constructor reads
 * back through getString.
 */
package com.evmevex.ready.rongcloud.messages.receive;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.jsonbean.DanmakuMsg;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

/**
 * 弹幕消息
 */

@MessageTag("READY:DanmakuNEW")
public class MessageDanmu extends ReadyMessage {

    /**
     * Boxed Long: getLong leaves it null when the payload has no createTime, whereas scope and
     * type fall to 0 through getIntValue.
     */
    public Long createTime;//发送时间
    public int scope;//消息范围

    //喊话
    public DanmakuMsg.ShoutInfoBean shoutInfo;


    //游戏获得道具
    public DanmakuMsg.GameGainBean gameGain;//不为空时才解析

    //排行制作
    public DanmakuMsg.RankingInfoBean rankingInfo;

    //奖池
    public DanmakuMsg.AwardPoolReceiveAwardBean awardPoolReceiveAward;//奖池宝物


    //本期话题
    public DanmakuMsg.HqMsgBean hqMsg;

    //弹幕类别
    public int type;


    //以下为弹幕公共部分
    /**
     * 用户头像
     */
    public String headPic;

    /**
     * 战场
     */
    public String battlefield;


    /**
     * 用户id
     */
    public String userId;

    /**
     * Empty override: nothing is taken from an extension object, because every field below comes
     * from the top level of the payload.
     */
    @Override
    protected void parseJsonExtren(JSONObject extren) {
    }


    public MessageDanmu(byte[] data) {
        super(data);


        // jsonString is read only after super(data) has run, and the parse assumes it holds a JSON
        // object.
        JSONObject json = JSON.parseObject(jsonString);
        this.createTime = json.getLong("createTime");
        this.scope = json.getIntValue("scope");

        this.type = json.getIntValue("type");

        // getString returns each nested section as JSON text, whether it arrived as an object or
        // as an already-encoded string, so the bean parsing below accepts both forms.
        String shoutInfoStr=json.getString("shoutInfo");
        String rankingInfoStr=json.getString("rankingInfo");
        String awardPoolReceiveAwardStr=json.getString("awardPoolReceiveAward");
        String hqMsgStr=json.getString("hqMsg");

        Log.e("MessageDanmu","rankingInfoStr=="+rankingInfoStr);
        Log.e("MessageDanmu","hqMsgStr=="+hqMsgStr);
        String gameGainStr=json.getString("gameGain");

        // Each section is parsed only when its text is non-empty, and a missing key leaves the
        // bean null, so readers must null-check every section. For example, a payload carrying
        // only "hqMsg" leaves shoutInfo, rankingInfo, gameGain and awardPoolReceiveAward null.
        if(!TextUtils.isEmpty(shoutInfoStr)){
            shoutInfo=JSONObject.parseObject(shoutInfoStr,DanmakuMsg.ShoutInfoBean.class);
        }

        if(!TextUtils.isEmpty(rankingInfoStr)){
            rankingInfo=JSONObject.parseObject(rankingInfoStr,DanmakuMsg.RankingInfoBean.class);
        }


        if(!TextUtils.isEmpty(gameGainStr)) {
            gameGain=JSONObject.parseObject(gameGainStr,DanmakuMsg.GameGainBean.class);
        }

        if(!TextUtils.isEmpty(awardPoolReceiveAwardStr)){
            awardPoolReceiveAward=JSONObject.parseObject(awardPoolReceiveAwardStr,DanmakuMsg.AwardPoolReceiveAwardBean.class);

        }

        if(!TextUtils.isEmpty(hqMsgStr)){
            hqMsg=JSONObject.parseObject(hqMsgStr,DanmakuMsg.HqMsgBean.class);
        }

        // Common fields shared by every danmaku type; missing keys leave them null.
        this.headPic = json.getString("headPic");
        this.battlefield = json.getString("battlefield");
        this.userId = json.getString("userId");
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // Write order must match readFromParcel exactly: createTime, scope, the five nested beans,
        // type, then the three strings.
        ParcelUtils.writeToParcel(parcel, createTime);
        ParcelUtils.writeToParcel(parcel, scope);

        ParcelUtils.writeToParcel(parcel, shoutInfo);
        ParcelUtils.writeToParcel(parcel, gameGain);
        ParcelUtils.writeToParcel(parcel, rankingInfo);
        ParcelUtils.writeToParcel(parcel, awardPoolReceiveAward);

        ParcelUtils.writeToParcel(parcel, hqMsg);
        ParcelUtils.writeToParcel(parcel, type);

        ParcelUtils.writeToParcel(parcel, headPic);
        ParcelUtils.writeToParcel(parcel, battlefield);
        ParcelUtils.writeToParcel(parcel, userId);
    }

    @Override
    public void readFromParcel(Parcel parcel) {

        // Reads in the same order writeToParcel wrote; reordering either side shifts every later
        // field.
        this.createTime = ParcelUtils.readLongFromParcel(parcel);
        this.scope = ParcelUtils.readIntFromParcel(parcel);

        this.shoutInfo = ParcelUtils.readFromParcel(parcel, DanmakuMsg.ShoutInfoBean.class);
        this.gameGain = ParcelUtils.readFromParcel(parcel, DanmakuMsg.GameGainBean.class);
        this.rankingInfo = ParcelUtils.readFromParcel(parcel, DanmakuMsg.RankingInfoBean.class);
        this.awardPoolReceiveAward = ParcelUtils.readFromParcel(parcel, DanmakuMsg.AwardPoolReceiveAwardBean.class);

        this.hqMsg = ParcelUtils.readFromParcel(parcel, DanmakuMsg.HqMsgBean.class);
        this.type = ParcelUtils.readIntFromParcel(parcel);


        this.headPic = ParcelUtils.readFromParcel(parcel);
        this.battlefield = ParcelUtils.readFromParcel(parcel);
        this.userId = ParcelUtils.readFromParcel(parcel);

    }

    @Override
    public byte[] encode() {
        // Builds a flat object with the same keys the byte constructor reads, so encoding and then
        // decoding restores the fields.
        JSONObject json = new JSONObject();
        json.put("createTime", createTime);
        json.put("scope", scope);

        // Nested beans are stored as JSON strings rather than nested objects; the byte
        // constructor's getString and parseObject accept this form.
        json.put("shoutInfo",JSON.toJSONString(shoutInfo));
        json.put("gameGain",JSON.toJSONString(gameGain));
        json.put("rankingInfo",JSON.toJSONString(rankingInfo));
        json.put("awardPoolReceiveAward",JSON.toJSONString(awardPoolReceiveAward));
        json.put("hqMsg",JSON.toJSONString(hqMsg));

        json.put("type", type);

        json.put("headPic", headPic);
        json.put("battlefield", battlefield);
        json.put("userId", userId);

        String da = json.toJSONString();
        try {
            // UTF-8 is a charset every Java platform must support, so the fallback to super.encode
            // below is reached only if getBytes throws.
            return da.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return super.encode();
    }

    /**
     * CREATOR builds instances through the Parcel constructor below.
     */
    public static final Parcelable.Creator<MessageDanmu> CREATOR = new Parcelable.Creator<MessageDanmu>() {
        @Override
        public MessageDanmu createFromParcel(Parcel source) {
            return new MessageDanmu(source);
        }

        @Override
        public MessageDanmu[] newArray(int size) {
            return new MessageDanmu[size];
        }
    };

    /**
     * Field restoration is left to the superclass Parcel constructor.
     */
    public MessageDanmu(Parcel in) {
        super(in);
    }

}
