/*
 * Holds one process-wide HTTP setup: a main-thread Handler for posting callbacks and a lazily
 * built OkHttpClient shared by all requests. The static get and post methods start request
 * builders. cancelTag walks the shared client's dispatcher to stop matching calls. Because the
 * client is built only once, logging settings must be chosen before the first getOkHttpClient
 * call.
 */
package com.base.libhttp;

import android.os.Handler;
import android.os.Looper;

import com.base.libhttp.request.GetRequest;
import com.base.libhttp.request.PostRequest;
import com.base.libhttp.utils.HttpLogger;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class HttpManager {

    /**
     * The holder class is loaded only when getInstance first reads it, so the singleton is created
     * lazily and the JVM's class initialization makes that creation thread-safe.
     */
    private static class OkGoHolder {
        private static HttpManager instance = new HttpManager();
    }

    private Handler mainHandler;
    private OkHttpClient okHttpClient;
    /**
     * Read only while the client is first built, so setLoggingEnabled has no effect once
     * getOkHttpClient has run.
     */
    private boolean loggingEnabled = true;

    private HttpManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpManager getInstance() {
        return OkGoHolder.instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Synchronized so concurrent first callers cannot build two clients; every later call returns
     * the same instance.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            okHttpBuilder.connectTimeout(60, TimeUnit.SECONDS);
            okHttpBuilder.readTimeout(60, TimeUnit.SECONDS);
            okHttpBuilder.writeTimeout(60, TimeUnit.SECONDS);
            // When enabled, each request and response passes through the logging interceptor at
            // body level.
            if (loggingEnabled) {
                HttpLogger logging = new HttpLogger("Http");
                logging.setPrintLevel(HttpLogger.Level.BODY);
                logging.setLogLevel(Level.INFO);
                okHttpBuilder.addInterceptor(logging);
            }
            okHttpClient = okHttpBuilder.build();
        }

        return okHttpClient;
    }

    public static GetRequest get(String url) {
        return new GetRequest<>(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest<>(url);
    }

    // Cancels every pending and running call whose request carries the given tag
    public void cancelTag(Object tag) {
        // A null tag is ignored, since otherwise calling equals on it would throw.
        if (tag == null) {
            return;
        }
        // Queued calls are checked first, then running calls, so calls still waiting and calls
        // already in flight with an equal tag are both cancelled.
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

}
