/*
 * Declares the callbacks share classes report to, each naming the Platform involved.
 */
package com.sysadex.share.common;

public interface ShareListener {
    void onStart( Platform platform );
    void onSuccess( Platform platform );
    void onError( Platform platform );
    void onCancel( Platform platform );
    void onNotInstalled( Platform platform );
}
