/*
 * Carries a system in-mail message (title, content, image, link, template number and timestamp) as
 * JSON. The byte-array constructor parses the JSON text the superclass holds in jsonString. encode
 * writes the same keys back, so a decode then encode keeps every field. writeToParcel and
 * readFromParcel copy the same fields in one fixed order.
 */
package com.evmevex.ready.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.base.utils.Logger;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

@MessageTag(value = "READY:SystemInMail", flag = 3)
public class MessageSystem extends ReadyMessage {
    //    消息内容
    public String content;
    //    消息图片
    public String img;
    //    跳转链接
    public String link;
    //   链接内容
    public String linkContent;
    //    模板ID
    public int template;
    //    标题
    public String title;

    /**
     * Depends on super(data) having filled jsonString; fastjson's getIntValue and getLongValue
     * turn a missing template or st into 0, while missing string keys come back null.
     */
    public MessageSystem(byte[] data) {
        super(data);
        JSONObject json = JSON.parseObject(jsonString);
        Logger.Companion.log("xzy_log", jsonString);
        messageObjectName = json.getString("type");
        content = json.getString("content");
        img = json.getString("img");
        link = json.getString("link");
        linkContent = json.getString("linkContent");
        template = json.getIntValue("template");
        title = json.getString("title");
        st = json.getLongValue("st");
    }

    @Override
    protected void parseJsonExtren(JSONObject json) {

    }


    @Override
    public byte[] encode() {
        // Keys here must match those read in the byte-array constructor, or a sent message decodes
        // with those fields empty.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("type", messageObjectName);
        jsonObj.put("content", content);
        jsonObj.put("img", img);
        jsonObj.put("link", link);
        jsonObj.put("linkContent", linkContent);
        jsonObj.put("template", template);
        jsonObj.put("title", title);
        jsonObj.put("st", st);
        String jsonStr = jsonObj.toJSONString();

        Logger.Companion.log("ReadyMessage encode:" + messageObjectName, jsonStr);

        // Every Java platform must support UTF-8, so the catch and the super.encode() fallback are
        // there to satisfy the checked exception.
        try {
            return jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return super.encode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This order and these types form the parcel layout; readFromParcel reads it back in the
        // same order, so adding or moving a field means changing both methods.
        ParcelUtils.writeToParcel(dest, messageObjectName);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, img);
        ParcelUtils.writeToParcel(dest, link);
        ParcelUtils.writeToParcel(dest, linkContent);
        ParcelUtils.writeToParcel(dest, template);
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, st);
    }

    @Override
    public void readFromParcel(Parcel in) {
        messageObjectName = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        img = ParcelUtils.readFromParcel(in);
        link = ParcelUtils.readFromParcel(in);
        linkContent = ParcelUtils.readFromParcel(in);
        // The typed readers for template here and st below must match the int and long written for
        // them, or later reads fall out of step.
        template = ParcelUtils.readIntFromParcel(in);
        title = ParcelUtils.readFromParcel(in);
        st = ParcelUtils.readLongFromParcel(in);
    }

    /**
     * Rebuilds instances from a parcel through the Parcel constructor below, which hands the
     * parcel to ReadyMessage.
     */
    public static final Parcelable.Creator<MessageSystem> CREATOR = new Creator<MessageSystem>() {

        @Override
        public MessageSystem createFromParcel(Parcel source) {
            return new MessageSystem(source);
        }

        @Override
        public MessageSystem[] newArray(int size) {
            return new MessageSystem[size];
        }
    };


    public MessageSystem(Parcel in) {
        super(in);
    }
}
