package com.evmevex.ready.jsonbean;

/**
 * An event reward: vpType 0 gold, 1 diamond.
 */
public class DoingsRewardsBean {

    public int vpType;
    public int number;
}
