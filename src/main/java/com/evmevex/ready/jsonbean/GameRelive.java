package com.evmevex.ready.jsonbean;

/**
 * @description 游戏复活
 */
public class GameRelive {
    /**
     * Result of one revive. The balance fields report the cost and what is left afterwards.
     */
    public int sequence;            //复活次数
    public int vpType;              //消耗货币类型
    public int changeBalance;       //消耗货币数量
    public long currentBalance;       //当前余额
}
