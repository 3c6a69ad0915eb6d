/*
 * Holds ranking beans: watching users in a keyed map, and the top rankings in a list.
 */
package com.evmevex.ready.jsonbean;

import java.util.List;
import java.util.Map;

public class GameShowBean {

    public Map<String, RankingBean> watchingUsers;
    public List<RankingBean> rankingTops;

}
