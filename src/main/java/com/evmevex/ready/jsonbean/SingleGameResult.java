package com.evmevex.ready.jsonbean;

import java.util.List;

/**
 * Outcome of a single game: award, scores, beat percentage, rank change, game id and the friends
 * shown at the end.
 */
public class SingleGameResult {

    public int awardType;
    public int awardAmount;
    public String awardPoolScore;
    public int awardPoolRank;
    public boolean newRecord;
    public String currentScore;
    public String maxScore;
    public String beatPercentage;
    public int rankChange;
    public int userId;
    public List<EndFriendBean> endFriends;
    public int gameId;


    /**
     * maxScore starts as "0" instead of null, so it reads "0" when no value is filled in.
     */
    public SingleGameResult() {
        maxScore = "0";
        awardAmount = 0;
    }

    public static class EndFriendBean {

        public String userId;
        public String headPic;

    }
}
