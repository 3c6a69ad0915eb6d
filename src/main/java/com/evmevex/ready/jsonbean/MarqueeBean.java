/*
 * Award announcement record whose natural order puts the most recent triggerTime first; run has an
 * empty body.
 */
package com.evmevex.ready.jsonbean;

import android.support.annotation.NonNull;

public class MarqueeBean implements Runnable, Comparable {

    public Long awardAmount;
    public int awardType;
    public int gameId;
    public String nickname;
    public int ranking;
    public int userId;
    public long triggerTime;

    // 按触发时间倒序排列
    @Override
    public int compareTo(@NonNull Object o) {
        // The cast means comparing against anything other than a MarqueeBean throws
        // ClassCastException. With times 200 and 100, the 200 bean returns -1 and sorts first;
        // equal times return 0.
        MarqueeBean bean = (MarqueeBean) o;
        if (triggerTime != bean.triggerTime) {
            return this.triggerTime < bean.triggerTime ? 1 : -1;
        }
        return 0;
    }

    @Override
    public void run() {

    }

    @Override
    public String toString() {
        return "MarqueeBean{" +
                "awardAmount=" + awardAmount +
                ", awardType=" + awardType +
                ", gameId=" + gameId +
                ", nickname='" + nickname + '\'' +
                ", ranking=" + ranking +
                ", userId=" + userId +
                ", triggerTime=" + triggerTime +
                '}';
    }
}
