package com.base.libhttp.request;

import com.base.libhttp.HttpManager;
import com.base.libhttp.adapter.OkHttpCall;
import com.base.libhttp.base.Callback;
import com.base.libhttp.model.HttpHeaders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request being built: url, params, headers and tag; subclasses turn them into the okhttp
 * request. The tag goes on the okhttp request, so HttpManager.cancelTag finds it.
 */
public abstract class CustomRequest<T, R extends CustomRequest> {

    protected String url;
    protected Object tag;
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Callback<T> callback;
    protected boolean foreground = true;

    public CustomRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * By default a value replaces the ones already under the key; with isReplace false it is
     * added beside them. Like headers, a null key or value is ignored.
     */
    @SuppressWarnings("unchecked")
    public R addParam(String key, String value, boolean... isReplace) {
        if (key == null || value == null) {
            return (R) this;
        }
        List<String> values = params.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R addParams(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return (R) this;
    }

    public R params(Map<String, String> params) {
        return addParams(params);
    }

    @SuppressWarnings("unchecked")
    public R addHeader(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Sends the request; the result reaches the callback, which may be null.
     */
    public void enqueue(Callback<T> callback) {
        this.callback = callback;
        new OkHttpCall<>(this).enqueue(callback);
    }

    public void execute(Callback<T> callback) {
        enqueue(callback);
    }

    /**
     * Sends the request on the calling thread and returns the raw response.
     */
    public Response execute() throws IOException {
        return getRawCall().execute();
    }

    public Call getRawCall() {
        return HttpManager.getInstance().getOkHttpClient().newCall(generateRequest());
    }

    protected abstract Request generateRequest();

    /**
     * A builder for the url with the headers and the tag set.
     */
    protected Request.Builder requestBuilder(String url) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }
}
