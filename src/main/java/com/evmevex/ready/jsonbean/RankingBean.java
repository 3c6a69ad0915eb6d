/*
 * Holds one ranking row: rank values, score and the user's id, nickname, avatar and country.
 */
package com.evmevex.ready.jsonbean;

public class RankingBean  {


    public int rank;
    public int ranking;
    public long score;
    public int userId;
    public String nickname;
    public String avatar;
    public String country;
}
