/*
 * Adapts the library's JSON callback so subclasses get the response data cast to T; exceptions are
 * ignored by default.
 */
package com.base.libhttpcomponent;

import com.base.libhttp.callback.JsonCallback;
import com.base.libhttp.model.ResultResponse;

public abstract class ApiCallBack<T> extends JsonCallback<T> {

    protected abstract void onSuccess(T t);

    @Override
    public void onSuccess(ResultResponse response) {
        onSuccess(response.<T>getData());
    }

    @Override
    public void onException(ResultResponse response) {

    }
}
