/*
 * Adds download, success and failure outcome methods to BaseCallback.
 */
package com.base.libhttp.base;

import com.base.libhttp.model.ResultResponse;

public interface Callback<T> extends BaseCallback<T> {

    void onDownloadSuccess(T data);

    void onSuccess(ResultResponse result);

    void onException(ResultResponse result);

}
