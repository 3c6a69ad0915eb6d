/*
 * Routes the library's success callback to success or failure. String data passes straight to
 * success. Any other data is treated as a BaseResponse, where code 0 means success and any other
 * code goes to failure.
 */
package com.base.libhttpcomponent;

import com.base.libhttp.callback.JsonCallback;
import com.base.libhttp.model.ResultResponse;

public abstract class HttpCallback<T> extends JsonCallback<T> {
    /**
     * Sent to failure when the data is null.
     */
    public static final int ERROR_CODE_RESPONSE_NULL = -9527;

    protected abstract void failure(int code);

    public abstract void success(T t);

    @Deprecated
    @Override
    public void onSuccess(ResultResponse response) {
        T t = response.getData();
        if (t instanceof String) {
            success(t);
        } else {
            BaseResponse<String> baseResponse = (BaseResponse<String>) t;
            if (baseResponse == null) {
                failure(ERROR_CODE_RESPONSE_NULL);
            } else {
                if (baseResponse.code == 0) {
                    success(t);
                } else {
                    failure(baseResponse.code);
                }
            }
        }
    }
}
