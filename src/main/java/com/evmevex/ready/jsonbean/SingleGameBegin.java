package com.evmevex.ready.jsonbean;

import java.util.List;

/**
 * Data for starting a single game: best score as a string, current rank and the players ranked
 * just before, each with string id and score.
 */
public class SingleGameBegin {
    public String maxScore;
    public int rankCurrent;
    public List<RankingUsersBeforeBean> rankingUsersBefore;

    public static class RankingUsersBeforeBean {

        public String userId;
        public String avatar;
        public String nickname;
        public String score;
    }

    /**
     * A negative rank shows as "999+", while zero and positive ranks print as is: -1 gives "999+",
     * 0 gives "0" and 12 gives "12".
     */
    public String getRankString(){
        if(rankCurrent < 0)
            return "999+";
        return String.valueOf(rankCurrent);
    }
}
