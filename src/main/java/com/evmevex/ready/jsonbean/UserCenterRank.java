package com.evmevex.ready.jsonbean;

import java.io.Serializable;

/**
 * Serializable rank entry keyed by scope, type and period, with the rank number itself.
 */
public class UserCenterRank implements Serializable {
    public int rankingScope;
    public int rankingType;
    public int rank;
    public int rankingPeriod;

    /**
     * A rank of zero or below shows as "999+", otherwise as digits: 0 gives "999+" and 7 gives
     * "7".
     */
    public String getScore(){
        if(rank <= 0) return "999+";
        else return String.valueOf(rank);
    }

}
