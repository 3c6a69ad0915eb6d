package com.evmevex.ready.jsonbean;

import java.util.List;

/**
 * Describes one ranking tab: icon and shadow as ints, background as a string, name, description,
 * id, a sort value and a list of top three strings.
 */
public class TabRankBean {
    /**
     * Six string keys for ranking kinds, declared as static fields next to the tab data.
     */
    public static String RANK_SINGLE_GAME = "single_game_rank";
    public static String RANK_PK_GAME = "pk_game_rank";
    public static String RANK_PK_ALL = "pk_total_rank";
    public static String RANK_PAY_GAME = "pay_game_rank";
    public static String RANK_PAY_ALL = "pay_total_rank";
    public static String RANK_AWARD_POOL = "award_pool_gain_rank";

    /**
     * icon and shadow are ints while rankBg is a string.
     */
    private int icon;
    private int shadow;
    /**
     * Kept as a value only; nothing in this class sorts tabs by it.
     */
    private int sort;
    private String rankDescription;
    private String rankName;
    private String rankId;
    private String rankBg;
    /**
     * Each of the top three is a plain string, and no size limit is enforced here.
     */
    private List<String> topThree;

    public void setRankDescription(String rankDescription) {
        this.rankDescription = rankDescription;
    }

    public String getRankDescription() {
        return rankDescription;
    }
    public void setSort(int sort) {
        this.sort = sort;
    }
    public int getSort() {
        return sort;
    }

    public void setTopThree(List<String> topThree) {
        this.topThree = topThree;
    }
    public List<String> getTopThree() {
        return topThree;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }
    public void setRankId(String rankId) {
        this.rankId = rankId;
    }
    public void setIcon(int icon) {
        this.icon = icon;
    }
    public void setRankBg(String rankBg) {
        this.rankBg = rankBg;
    }
    public void setShadow(int shadow) {
        this.shadow = shadow;
    }

    public String getRankName() {
        return rankName;
    }

    public String getRankId() {
        return rankId;
    }

    public int getIcon() {
        return icon;
    }

    public String getRankBg() {
        return rankBg;
    }

    public int getShadow() {
        return shadow;
    }
}
