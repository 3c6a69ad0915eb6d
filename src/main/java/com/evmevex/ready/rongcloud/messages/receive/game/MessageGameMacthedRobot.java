/*
 * Announces a match made against a robot. It carries the same group id, group type and
 * matched-user list as the regular match message, under its own tag. The byte-array constructor
 * reads type, st, groupId, groupType and users from the inherited jsonString, and encode writes
 * those keys back as UTF-8 bytes. The user list sits inside the JSON as a string and is parsed
 * back into MatchedUser objects. The parcel methods carry the same five values in one fixed order.
 */
package com.evmevex.ready.rongcloud.messages.receive.game;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.base.utils.Logger;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 匹配成功
 *
 */
@MessageTag("READY:GroupMatchRobot")
public class MessageGameMacthedRobot extends ReadyMessage {

    public String groupId;
    public int groupType;
    public List<MatchedUser> users;

    public MessageGameMacthedRobot(byte[] data) {
        super(data);
        JSONObject jsonObject = JSON.parseObject(jsonString);
        messageObjectName = jsonObject.getString("type");
        st = jsonObject.getLongValue("st");
        groupId = jsonObject.getString("groupId");
        groupType = jsonObject.getIntValue("groupType");
        // The users value is read as text and parsed separately, matching the string form encode
        // produces. A missing or empty value leaves users null rather than an empty list.
        String usersString = jsonObject.getString("users");
        if (!TextUtils.isEmpty(usersString)) {
            users = JSON.parseArray(usersString, MatchedUser.class);
        }
    }

    /**
     * Empty because the byte-array constructor reads every field itself.
     */
    @Override
    protected void parseJsonExtren(JSONObject object) {

    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        jsonObject.put("groupType", groupType);
        jsonObject.put("type", messageObjectName);
        jsonObject.put("st", st);
        // The list goes in as a string value, for example "users":"[{...}]", not as a nested
        // array.
        jsonObject.put("users", JSON.toJSONString(users));

        String content = jsonObject.toJSONString();

        // The log tag includes messageObjectName, the type read from or sent in the JSON.
        Logger.Companion.log("ReadyMessage encode:"+messageObjectName, content);
        try {
            return content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The JVM always supports UTF-8, so this fallback to the base encoding is not reached in
        // practice.
        return super.encode();
    }

    public static final Parcelable.Creator<MessageGameMacthedRobot> CREATOR = new Parcelable.Creator<MessageGameMacthedRobot>() {
        @Override
        public MessageGameMacthedRobot createFromParcel(Parcel source) {
            return new MessageGameMacthedRobot(source);
        }

        @Override
        public MessageGameMacthedRobot[] newArray(int size) {
            return new MessageGameMacthedRobot[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, groupId);
        ParcelUtils.writeToParcel(dest, groupType);
        ParcelUtils.writeToParcel(dest, st);
        ParcelUtils.writeToParcel(dest, messageObjectName);
        ParcelUtils.writeListToParcel(dest, users);
    }

    @Override
    public void readFromParcel(Parcel source) {
        // Must mirror writeToParcel exactly: groupId, groupType, st, messageObjectName, then the
        // user list read as MatchedUser. Any mismatch shifts every later value.
        groupId = ParcelUtils.readFromParcel(source);
        groupType = ParcelUtils.readIntFromParcel(source);
        st = ParcelUtils.readLongFromParcel(source);
        messageObjectName = ParcelUtils.readFromParcel(source);
        users = ParcelUtils.readListFromParcel(source, MatchedUser.class);
    }

    public MessageGameMacthedRobot(Parcel source) {
        super(source);
    }
}
