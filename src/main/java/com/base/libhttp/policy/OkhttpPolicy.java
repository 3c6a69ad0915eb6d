/*
 * Runs a built request asynchronously through okhttp and sends each outcome to one Callback: a
 * call that cannot be built, a network failure, a non-2xx status, a conversion error or a
 * converted result. A cancelled call is the exception and is dropped. deliver wraps each report in
 * a cancel check. It then posts the report to the main handler or runs it in place, depending on
 * the request's foreground flag.
 */
package com.base.libhttp.policy;

import com.base.libhttp.HttpManager;
import com.base.libhttp.base.Callback;
import com.base.libhttp.model.ResultResponse;
import com.base.libhttp.request.CustomRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Sends the request through okhttp: the response is converted on okhttp's thread, and the result
 * reaches the callback on the main thread (or on okhttp's thread for a background request). A
 * cancelled call reports nothing, and a null callback is allowed.
 */
public class OkhttpPolicy<T> implements HttpPolicy<T> {

    private final CustomRequest<T, ? extends CustomRequest> request;

    public OkhttpPolicy(CustomRequest<T, ? extends CustomRequest> request) {
        this.request = request;
    }

    @Override
    public void execute(final Callback<T> callback) {
        final Call rawCall;
        try {
            // Building the call runs the subclass's generateRequest, which can throw on a
            // malformed url or a body that cannot be built. Catching Throwable turns that into an
            // exception report with a null call, instead of letting it escape to the caller.
            rawCall = request.getRawCall();
        } catch (Throwable throwable) {
            // An unusable url or body: reported like a failed call
            deliverException(callback, null, ResultResponse.error(null, throwable));
            return;
        }
        rawCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverException(callback, call, ResultResponse.error(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // With no callback there is nobody to report to, so the body is closed right away
                // to release the connection; a cancelled call is dropped the same way.
                if (callback == null || call.isCanceled()) {
                    response.close();
                    return;
                }
                T data;
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException so it takes the same error path
                        // as a conversion failure; e.g. code 404 with message "Not Found" gives
                        // "HTTP 404 Not Found".
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    data = callback.convertResponse(response);
                } catch (Throwable throwable) {
                    // The HTTP status stays readable through getCode
                    ResultResponse error = ResultResponse.error(call, throwable);
                    error.setResponse(response);
                    deliverException(callback, call, error);
                    return;
                } finally {
                    // The finally closes the body on every path, so convertResponse has to read
                    // what it needs before returning; both results carry only the closed response.
                    response.close();
                }
                deliverSuccess(callback, call, ResultResponse.success(data, call, response));
            }
        });
    }

    /**
     * No null check is needed here: onResponse returns before conversion when the callback is
     * null, so this is only reached with one.
     */
    private void deliverSuccess(final Callback<T> callback, Call call, final ResultResponse result) {
        deliver(call, new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
                // onDownloadSuccess receives the converted data right after onSuccess, in the same
                // runnable and on the same thread.
                callback.onDownloadSuccess(result.<T>getData());
            }
        });
    }

    private void deliverException(final Callback<T> callback, Call call, final ResultResponse result) {
        if (callback == null) {
            return;
        }
        deliver(call, new Runnable() {
            @Override
            public void run() {
                callback.onException(result);
            }
        });
    }

    private void deliver(final Call call, final Runnable runnable) {
        Runnable checked = new Runnable() {
            @Override
            public void run() {
                // The cancel check runs at delivery time, so a call cancelled while the post waits
                // in the main queue reports nothing. A null call, from a build failure, is always
                // delivered.
                if (call == null || !call.isCanceled()) {
                    runnable.run();
                }
            }
        };
        // A foreground request reports on the main thread; a background one reports inline on
        // okhttp's callback thread.
        if (request.isForeground()) {
            HttpManager.getInstance().getMainHandler().post(checked);
        } else {
            checked.run();
        }
    }
}
