/*
 * Holds a ranking result: the current user's own RankingBean entry kept apart from the list of
 * top-ranked entries, both read and written through plain accessors.
 */
package com.evmevex.ready.jsonbean;

import java.util.List;

public class AwardPoolGainRankBean {

    private RankingBean userself;

    public RankingBean getUserself() {
        return userself;
    }

    public void setUserself(RankingBean userself) {
        this.userself = userself;
    }

    private List<RankingBean> rankingTops;


    public List<RankingBean> getRankingTops() {
        return rankingTops;
    }

    public void setRankingTops(List<RankingBean> rankingTops) {
        this.rankingTops = rankingTops;
    }


}
