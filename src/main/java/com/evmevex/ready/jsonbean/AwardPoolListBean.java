package com.evmevex.ready.jsonbean;

/**
 * An award pool tab: the pool id and the game it runs.
 */
public class AwardPoolListBean {

    public int id;
    public int gameId;
}
