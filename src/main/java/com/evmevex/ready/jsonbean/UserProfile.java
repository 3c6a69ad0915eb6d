package com.evmevex.ready.jsonbean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * User profile with relation data, the embedded PieUser, picture, today's rank entries and recent
 * game statistics. getRankDetail searches the rank entries for one scope, type and period, and the
 * four named getters call it with fixed codes.
 */
public class UserProfile implements Serializable {

    @JSONField(name = "friend")
    public boolean friend;
    @JSONField(name = "relation")
    public int relation;
    public long lastActiveTime;

    @JSONField(name = "user")
    public PieUser user;
    public String pic;

    @JSONField(name = "today_rank")
    public List<UserCenterRank> today_rank;

    /**
     * The JSON key "recent_game_statistics" is bound to a field with a shorter name.
     */
    @JSONField(name = "recent_game_statistics")
    public List<GameHistory> game_statistics;


    /**
     * Linear search for the first entry whose scope, type and period all match; it returns "999+"
     * when the list is null or nothing matches, and a match still passes through getScore, so a
     * stored rank of 0 also shows "999+".
     */
    public String getRankDetail(int rankScope, int rankType, int rankPeriod){
        String rank = "999+";
        if(today_rank == null) return rank;
        for (int i = 0; i < today_rank.size(); i++) {
            UserCenterRank RankBean = today_rank.get(i);
            if(RankBean.rankingScope == rankScope && RankBean.rankingType == rankType && RankBean.rankingPeriod == rankPeriod) {
                rank = RankBean.getScore();
                break;
            }
        }
        return rank;
    }


    /**
     * Each pair of world and area getters differs only in the first, scope argument, 1 or 2; type
     * and period stay fixed.
     */
    public String getWorldPkRank() {
        return getRankDetail(1, 100, 1);
    }

    public String getAreaPkRank() {
        return getRankDetail(2, 100, 1);
    }

    public String getWorldHQRank() {
        return getRankDetail(1, 201, 1);
    }

    public String getAreaHQRank() {
        return getRankDetail(2, 201, 1);
    }

    @Override
    public String toString() {
        return "UserProfile{" +
                "user=" + user +
                ", pic='" + pic + '\'' +
                ", friend=" + friend +
                ", today_rank=" + today_rank +
                ", game_statistics=" + game_statistics +
                ", relation=" + relation +
                ", lastActiveTime=" + lastActiveTime +
                '}';
    }

    /**
     * Relation codes are not contiguous: 1, 2, 20 and 21.
     */
    public static class RelationState {
        public final static int STRANGER = 1;
        public final static int FRIEND = 2;
        public final static int DELETED_FRIEND = 20;
        public final static int FRIEND_DELETED_ME = 21;
    }

}
