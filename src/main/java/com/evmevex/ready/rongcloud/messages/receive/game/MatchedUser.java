/*
 * Describes one participant in a match: the profile fields inherited from BaseUser plus a country.
 * fastjson builds it from JSON, which needs the no-argument constructor. It is copied through a
 * parcel field by field.
 */
package com.evmevex.ready.rongcloud.messages.receive.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.evmevex.ready.jsonbean.BaseUser;

import io.rong.common.ParcelUtils;

public class MatchedUser extends BaseUser implements Parcelable {

    @JSONField(name = "country")
    public String country;


    public MatchedUser() {

    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is userId, nickName, sex, headPic, birthday, country. The parcel
        // constructor must read in this order with matching types, or every later field shifts.
        ParcelUtils.writeToParcel(dest, userId);
        ParcelUtils.writeToParcel(dest, nickName);
        ParcelUtils.writeToParcel(dest, sex);
        ParcelUtils.writeToParcel(dest, headPic);
        ParcelUtils.writeToParcel(dest, birthday);
        ParcelUtils.writeToParcel(dest, country);
    }

    public MatchedUser(Parcel source) {
        userId = ParcelUtils.readFromParcel(source);
        nickName = ParcelUtils.readFromParcel(source);
        // sex is read as an int and birthday as a long, matching the types they were written with.
        sex = ParcelUtils.readIntFromParcel(source);
        headPic = ParcelUtils.readFromParcel(source);
        birthday = ParcelUtils.readLongFromParcel(source);
        country = ParcelUtils.readFromParcel(source);
    }

    public static final Parcelable.Creator<MatchedUser> CREATOR = new Parcelable.Creator<MatchedUser>() {
        @Override
        public MatchedUser createFromParcel(Parcel source) {
            return new MatchedUser(source);
        }

        @Override
        public MatchedUser[] newArray(int size) {
            return new MatchedUser[size];
        }
    };
}
