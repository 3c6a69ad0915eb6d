/*
 * Per-game play statistics. Both rate getters compute winCount/playCount*100 to two decimals, so 3
 * wins of 8 plays gives "37.50". When winCount is 0 or less they return a fixed zero string; only
 * getRate appends "%".
 */
package com.evmevex.ready.jsonbean;

import java.io.Serializable;

public class GameHistory implements Serializable {

    public int playCount;
    public int winCount;
    public String maxScore;
    public long latestPlayTime;
    public int gameId;

    public String getRate(){
        if (winCount <= 0) {
            return  "00.00%";
        }
        return String.format("%.2f",winCount/(double)playCount *100) +"%";
    }

    public String getH5Rate(){
        if (winCount <= 0) {
            return  "0.00";
        }
        return String.format("%.2f",winCount/(double)playCount *100);
    }
}
