/*
 * vp balance change with type, change amount, balance and version, held as public longs.
 */
package com.evmevex.ready.jsonbean;

public class VpBalanceData {

    public int vpType;
    public long changeVpAmount;
    public long currentVpBalance;
    public long version;
}
