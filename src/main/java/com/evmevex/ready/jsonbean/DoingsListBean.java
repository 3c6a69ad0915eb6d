/*
 * Holds one entry of an activity list: an id, a type string, an icon, a checked flag and an unread
 * count, read and changed through getters and setters. It moves across Android parcels by writing
 * the three strings and then the two ints, and it reads them back in the same order.
 */
package com.evmevex.ready.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

public class DoingsListBean implements  Parcelable{
    /*
        X-励志的报时 1
        X-盲盒开出来次数多 2
        S-盲盒收益多 3
        S-活跃用户 4
        S-冷门用户 5
        X-单赛季盲盒收益最高用户 6
        X-多赛季最高盲盒收益用户 7
        S-盲盒开出来薅羊毛 8
        X-连续开盲盒赚钱 9
        接力赛 11
        S-nft升阶(就开成功，这个一般也不会太多) 22
        X-连续完成任务用户 31
        X-任务完成数多用户 32
           盲盒开出来title configure.favorites
    * */
    private String activityId;
    private String activityType;
    private String icon;
    /**
     * Stays 0 for beans built with the no-argument constructor; the Parcel constructor overwrites
     * it with the stored value.
     */
    private int checked = 0;
    private int unReadInfo;

    /**
     * Read order must match writeToParcel: the three strings first, then checked, then unReadInfo.
     */
    protected DoingsListBean(Parcel in) {
        activityId = in.readString();
        activityType = in.readString();
        icon = in.readString();
        checked = in.readInt();
        unReadInfo = in.readInt();
    }

    public DoingsListBean() {

    }

    public void setUnReadInfo(int unReadInfo) {
        this.unReadInfo = unReadInfo;
    }

    public int getUnReadInfo() {
        return unReadInfo;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public int getChecked() {
        return checked;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * createFromParcel and newArray only delegate to createBean and createArray, which do the
     * actual construction.
     */
    public static final Creator<DoingsListBean> CREATOR = new Creator<DoingsListBean>() {
        public DoingsListBean createBean(Parcel in) {
            DoingsListBean bean = new DoingsListBean(in);
            return bean;
        }

        public DoingsListBean[] createArray(int size) {
            return new DoingsListBean[size];
        }

        @Override
        public DoingsListBean createFromParcel(Parcel in) {
            return createBean(in);
        }

        @Override
        public DoingsListBean[] newArray(int size) {
            return createArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityId);
        dest.writeString(activityType);
        dest.writeString(icon);
        dest.writeInt(checked);
        dest.writeInt(unReadInfo);
    }
}
