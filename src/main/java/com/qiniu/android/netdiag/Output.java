package com.qiniu.android.netdiag;

/**
 * Receives the lines a diagnosis prints as it goes.
 */
public interface Output {
    void write(String line);
}
