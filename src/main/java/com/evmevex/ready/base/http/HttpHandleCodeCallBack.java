/*
 * Routes request failure codes to HttpFailedCodeHanlder first, so subclasses receive through
 * onErrorCode only the codes it does not handle.
 */
package com.evmevex.ready.base.http;

import com.base.libhttpcomponent.HttpCallback;

public abstract class HttpHandleCodeCallBack<T> extends HttpCallback<T> {

    /**
     * 由HttpFailedCodeHanlder转交处理
     * @param errorCode
     */
    public abstract void onErrorCode(int errorCode);

    @Override
    protected void failure(int errorCode) {
        // RequestFactory's offline -200 calls onErrorCode directly and never passes through here.
        if (!HttpFailedCodeHanlder.Companion.handleFailedCode(errorCode)){
            onErrorCode(errorCode);
        }
    }
}
