/*
 * Declares a single callback, onUploaded, with no arguments.
 */
package com.sysadex.log.utils;

public interface UpLoadLogListener {
    void onUploaded();
}
