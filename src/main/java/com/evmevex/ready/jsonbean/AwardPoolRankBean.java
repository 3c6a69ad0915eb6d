/*
 * Mirrors a paged ranking payload with public fields: the user's own rank and score with the
 * period, scope and type it was ranked under, one page of top RankingBean entries with paging
 * counts, and a version number.
 */
package com.evmevex.ready.jsonbean;

import java.util.List;

public class AwardPoolRankBean {

    public UserselfBean userself;
    public RankingTopsBean rankingTops;
    public int version;

    public static class UserselfBean {

        public int rank;
        public int rankingPeriod;
        public int rankingScope;
        public int rankingType;
        public int score;
        public int userId;
    }

    public static class RankingTopsBean {

        public int page;
        public int pageCount;
        public int pageSize;
        public int total;
        public List<RankingBean> list;
    }

    public static class Userself {

        public int rank;
        public int score;
    }
}
