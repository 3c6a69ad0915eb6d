/*
 * Announces a successful match: the group id and type, and the list of matched users. The class
 * handles its own JSON in both directions. The byte-array constructor reads type, st, groupId,
 * groupType and users from the inherited jsonString, and encode writes the same keys back as UTF-8
 * bytes. The user list is stored as a JSON string nested inside the object and parsed back into
 * MatchedUser objects. The parcel methods carry the same five values in one fixed order.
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

@MessageTag("READY:GroupMatchSuccess")
public class MessageGameMacthed extends ReadyMessage {

    public String groupId;
    public int groupType;
    public List<MatchedUser> users;


    public MessageGameMacthed(byte[] data) {
        super(data);
        JSONObject jsonObject = JSON.parseObject(jsonString);
        messageObjectName = jsonObject.getString("type");
        st = jsonObject.getLongValue("st");
        groupId = jsonObject.getString("groupId");
        groupType = jsonObject.getIntValue("groupType");
        // users is fetched as text and parsed on its own, matching how encode turns the list into
        // a string. A missing or empty value leaves users null.
        String usersString = jsonObject.getString("users");
        if (!TextUtils.isEmpty(usersString)) {
            users = JSON.parseArray(usersString, MatchedUser.class);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        jsonObject.put("groupType", groupType);
        jsonObject.put("type", messageObjectName);
        jsonObject.put("st", st);
        // The list goes in as a string value, for example "users":"[{...}]", not as a nested
        // array. This is why the constructor reads it with getString.
        jsonObject.put("users", JSON.toJSONString(users));

        String content = jsonObject.toJSONString();

        Logger.Companion.log("ReadyMessage encode:"+this.getClass().getSimpleName(), content);
        try {
            return content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The JVM always supports UTF-8, so this fallback after the catch is not reached in
        // practice.
        return super.encode();
    }

    /**
     * Empty because the byte-array constructor does all the JSON decoding.
     */
    @Override
    protected void parseJsonExtren(JSONObject object) {

    }

    public static final Parcelable.Creator<MessageGameMacthed> CREATOR = new Parcelable.Creator<MessageGameMacthed>() {
        @Override
        public MessageGameMacthed createFromParcel(Parcel source) {
            return new MessageGameMacthed(source);
        }

        @Override
        public MessageGameMacthed[] newArray(int size) {
            return new MessageGameMacthed[size];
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
        // user list read as MatchedUser.
        groupId = ParcelUtils.readFromParcel(source);
        groupType = ParcelUtils.readIntFromParcel(source);
        st = ParcelUtils.readLongFromParcel(source);
        messageObjectName = ParcelUtils.readFromParcel(source);
        users = ParcelUtils.readListFromParcel(source, MatchedUser.class);
    }

    public MessageGameMacthed(Parcel source) {
        super(source);
    }
}
