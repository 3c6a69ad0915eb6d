package com.qiniu.android.netdiag.localdns;

/**
 * One address record of a DNS answer.
 */
public final class Record {

    public final String value;
    public final int ttl;

    public Record(String value, int ttl) {
        this.value = value;
        this.ttl = ttl;
    }

    @Override
    public String toString() {
        return "A " + value + " ttl " + ttl;
    }
}
