package com.sysadex.log;

import com.sysadex.log.utils.UpLoadLogListener;

/**
 * Upload hooks for log text or bytes; both default to doing nothing.
 */
public abstract class LogOnlineListener {
    public void uploadLogText(String log, UpLoadLogListener listener) {

    }

    public void uploadLogBytes(byte[] log, UpLoadLogListener listener) {

    }
}
