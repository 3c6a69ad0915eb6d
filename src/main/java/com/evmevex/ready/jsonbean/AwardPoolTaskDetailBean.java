/*
 * Carries the detail of one award-pool task: its base settings, a list of award tiers by rank
 * range, progress and timing values, and a ticket id. The outer class and BaseBean are plain
 * accessor beans, while each AwardsBean tier is also Parcelable so it can travel in an Android
 * Parcel on its own. A tier's parcel form is a fixed sequence of ints and longs, so writeToParcel
 * and the Parcel constructor have to keep the same field order.
 */
package com.evmevex.ready.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AwardPoolTaskDetailBean {

    /**
     * Base settings of the pool; stays null until setBase is called or a value is bound to it.
     */
    private BaseBean base;
    /**
     * Award tiers, each covering its own rankingStart to rankingEnd range; null until set.
     */
    private List<AwardsBean> awards;
    /**
     * current and upper are both plain ints; this bean stores them without checking that current
     * stays within upper.
     */
    private int current;
    private long endTime;
    private long startTime;
    /**
     * Remaining time as a count of milliseconds, held apart from startTime and endTime; nothing
     * here keeps it consistent with them.
     */
    private long remainingMilliseconds;
    private int upper;

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Defaults to -1 instead of Java's 0, so getTicketId returns -1 until setTicketId is called or
     * a value is bound.
     */
    private int ticketId = -1;

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public int getTicketId() {
        return ticketId;
    }

    public BaseBean getBase() {
        return base;
    }

    public void setBase(BaseBean base) {
        this.base = base;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public long getRemainingMilliseconds() {
        return remainingMilliseconds;
    }

    public void setRemainingMilliseconds(long remainingMilliseconds) {
        this.remainingMilliseconds = remainingMilliseconds;
    }

    public int getUpper() {
        return upper;
    }

    public void setUpper(int upper) {
        this.upper = upper;
    }

    public List<AwardsBean> getAwards() {
        return awards;
    }

    public void setAwards(List<AwardsBean> awards) {
        this.awards = awards;
    }

    /**
     * Fixed settings of the pool: award amount and type, ticket amount and type, its own start and
     * end times, an ended flag and a cap in upper. Its timing fields are separate from the outer
     * class's startTime and endTime.
     */
    public static class BaseBean {

        private int awardAmount;
        private int awardType;
        private int apId;
        private long endTime;
        /**
         * ended is a stored flag, not derived from endTime and the clock.
         */
        private boolean ended;
        private int gameId;
        private int id;
        private long startTime;
        private int ticketAmount;
        private int ticketType;
        private int upper;

        public void setAwardAmount(int awardAmount) {
            this.awardAmount = awardAmount;
        }

        public void setAwardType(int awardType) {
            this.awardType = awardType;
        }

        public int getAwardAmount() {
            return awardAmount;
        }

        public int getAwardType() {
            return awardType;
        }

        public int getApId() {
            return apId;
        }

        public void setApId(int apId) {
            this.apId = apId;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public boolean isEnded() {
            return ended;
        }

        public void setEnded(boolean ended) {
            this.ended = ended;
        }

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getTicketAmount() {
            return ticketAmount;
        }

        public void setTicketAmount(int ticketAmount) {
            this.ticketAmount = ticketAmount;
        }

        public int getTicketType() {
            return ticketType;
        }

        public void setTicketType(int ticketType) {
            this.ticketType = ticketType;
        }

        public int getUpper() {
            return upper;
        }

        public void setUpper(int upper) {
            this.upper = upper;
        }
    }

    /**
     * One award tier: the award amount and type for the rank range rankingStart to rankingEnd,
     * with creation and update timestamps.
     */
    public static class AwardsBean implements android.os.Parcelable {
        private int apId;
        private int aptId;
        private int awardAmount;
        private int awardType;
        private long createTime;
        private int rankingEnd;
        private int rankingStart;
        private long updateTime;

        public int getApId() {
            return apId;
        }

        public void setApId(int apId) {
            this.apId = apId;
        }

        public int getAptId() {
            return aptId;
        }

        public void setAptId(int aptId) {
            this.aptId = aptId;
        }

        public int getAwardAmount() {
            return awardAmount;
        }

        public void setAwardAmount(int awardAmount) {
            this.awardAmount = awardAmount;
        }

        public int getAwardType() {
            return awardType;
        }

        public void setAwardType(int awardType) {
            this.awardType = awardType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getRankingEnd() {
            return rankingEnd;
        }

        public void setRankingEnd(int rankingEnd) {
            this.rankingEnd = rankingEnd;
        }

        public int getRankingStart() {
            return rankingStart;
        }

        public void setRankingStart(int rankingStart) {
            this.rankingStart = rankingStart;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.apId);
            dest.writeInt(this.aptId);
            dest.writeInt(this.awardAmount);
            dest.writeInt(this.awardType);
            dest.writeLong(this.createTime);
            dest.writeInt(this.rankingEnd);
            dest.writeInt(this.rankingStart);
            dest.writeLong(this.updateTime);
        }

        /**
         * Leaves every field at 0 for filling through setters.
         */
        public AwardsBean() {
        }

        /**
         * Reads the values back in the order writeToParcel wrote them; reading an int where a long
         * was written would shift every later field.
         */
        protected AwardsBean(Parcel in) {
            this.apId = in.readInt();
            this.aptId = in.readInt();
            this.awardAmount = in.readInt();
            this.awardType = in.readInt();
            this.createTime = in.readLong();
            this.rankingEnd = in.readInt();
            this.rankingStart = in.readInt();
            this.updateTime = in.readLong();
        }

        /**
         * Required by Parcelable so Android can rebuild tiers, singly or as arrays, from a Parcel.
         */
        public static final Creator<AwardsBean> CREATOR = new Creator<AwardsBean>() {
            @Override
            public AwardsBean createFromParcel(Parcel source) {
                return new AwardsBean(source);
            }

            @Override
            public AwardsBean[] newArray(int size) {
                return new AwardsBean[size];
            }
        };
    }
}
