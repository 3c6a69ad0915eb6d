/*
 * Carries a balance-update push under the tag "READY:BalanceUpdate", holding send time, the
 * payload's type, a reason code and a balance list. Both the byte constructor and readFromParcel
 * keep the raw balance JSON text and parse it into VpBalanceData objects. As a result, the Parcel
 * carries the text rather than the list.
 */
package com.evmevex.ready.rongcloud.messages.receive;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.jsonbean.VpBalanceData;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.util.List;

@MessageTag("READY:BalanceUpdate")
public class MessageBalanceUpdate extends ReadyMessage {
    private int reasonType;
    /**
     * Raw JSON text of the balance array; this, not the parsed list, is what gets written to a
     * Parcel.
     */
    private String balanceJson;
    public List<VpBalanceData> balance;

    public static final Parcelable.Creator<MessageBalanceUpdate> CREATOR = new Parcelable.Creator<MessageBalanceUpdate>() {
        @Override
        public MessageBalanceUpdate createFromParcel(Parcel p) {
            return new MessageBalanceUpdate(p);
        }

        @Override
        public MessageBalanceUpdate[] newArray(int size) {
            return new MessageBalanceUpdate[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields st and messageObjectName go first, and readFromParcel reads them back in
        // the same order before the subclass fields.
        ParcelUtils.writeToParcel(dest, st);
        ParcelUtils.writeToParcel(dest, messageObjectName);

        ParcelUtils.writeToParcel(dest, reasonType);
        ParcelUtils.writeToParcel(dest, balanceJson);
    }

    @Override
    public void readFromParcel(Parcel dest) {
        st = ParcelUtils.readLongFromParcel(dest);
        messageObjectName = ParcelUtils.readFromParcel(dest);

        reasonType = ParcelUtils.readIntFromParcel(dest);
        balanceJson = ParcelUtils.readFromParcel(dest);
        try {
            // A parse failure is printed and leaves balance null.
            balance = JSON.parseArray(balanceJson, VpBalanceData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseJsonExtren(JSONObject json) {

    }

    public MessageBalanceUpdate(byte[] data) {
        super(data);
        JSONObject jsonObject = JSON.parseObject(jsonString);
        st = jsonObject.getLongValue("st");
        // The payload's "type" key fills messageObjectName.
        messageObjectName = jsonObject.getString("type");

        reasonType = jsonObject.getIntValue("reasonType");
        balanceJson = jsonObject.getString("balance");
        try {
            balance = JSON.parseArray(balanceJson, VpBalanceData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public MessageBalanceUpdate(Parcel in) {
        super(in);
    }

}
