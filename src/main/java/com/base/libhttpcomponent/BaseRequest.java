/*
 * Builds GET, POST and multipart file requests through HttpManager and enqueues them with an
 * HttpCallback. GET and POST requests go through appendRequest, which prefixes the URL with the
 * subclass's common query parameters from buildUrl. File requests take that URL from buildUrl
 * directly. The public overloads differ only in whether they pass a parameter map, one key/value
 * pair or a tag object, and cancel(tag) later cancels requests by that tag. buildUrl reuses one
 * StringBuffer per instance and clears it at the start of each call.
 */
package com.base.libhttpcomponent;

import android.net.Uri;
import android.text.TextUtils;

import com.base.libhttp.HttpManager;
import com.base.libhttp.request.CustomRequest;
import com.base.libhttp.request.FileRequest;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

public abstract class BaseRequest {
    /**
     * Kept between calls and reset inside buildUrl, so it never holds more than one URL at a time.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    private enum HttpMethod {
        GET(0),
        POST(1);

        int code;

        HttpMethod(int code) {
            this.code = code;
        }
    }

    /**
     * Subclasses supply the pairs appended to every URL; a null or empty map leaves the URL ending
     * in "?".
     */
    protected abstract Map<String, String> setCommonParam();

    public void post(String url, String key, String value, HttpCallback callback) {
        // An empty or null URL returns silently, and the callback is never invoked.
        if (TextUtils.isEmpty(url))
            return;
        CustomRequest request = appendRequest(true, HttpMethod.POST, url, null, null);
        // The single pair is added with addParam, while the GET overloads wrap their pair in a map
        // for addParams.
        request.addParam(key, value);
        asynExecute(request, callback);
    }

    public void post(String url, HttpCallback callback) {
        asynExecute(appendRequest(true, HttpMethod.POST, url, null, null), callback);
    }

    public void post(String url, String key, String value, Object obj, HttpCallback callback) {
        // Unlike the first overload, this one has no empty-URL check; obj becomes the tag that
        // cancel uses.
        CustomRequest request = appendRequest(true, HttpMethod.POST, url, null, obj);
        request.addParam(key, value);
        asynExecute(request, callback);
    }

    private String buildUrl(String url) {

        // Clears what the previous call left behind.
        if (stringBuffer.length() > 0)
            stringBuffer.setLength(0);

        stringBuffer.append(url.replace(" ", "").trim()).append("?");

        Map<String, String> commonParams = setCommonParam();

        // Returns with the bare "?" still attached.
        if (commonParams == null || commonParams.size() <= 0)
            return stringBuffer.toString();

        Set<String> keys = commonParams.keySet();

        for (String key : keys) {
            // Keys and values are URI-encoded separately, so "=" or "&" inside a value cannot
            // break the query.
            stringBuffer.append(Uri.encode(key)).append("=").append(Uri.encode(commonParams.get(key))).append("&");
        }

        String tempString = stringBuffer.toString();

        // Drops the "&" left after the last pair.
        if (tempString.endsWith("&"))
            tempString = tempString.substring(0, tempString.length() - 1);

        return tempString;
    }

    public void post(String url, Map<String, String> params, HttpCallback callback) {
        asynExecute(appendRequest(true, HttpMethod.POST, url, params, null), callback);
    }

    public void post(String url, Map<String, String> params, Object obj, HttpCallback callback) {
        asynExecute(appendRequest(true, HttpMethod.POST, url, params, obj), callback);
    }

    /**
     * Every caller in this class passes true, so common parameters are always added to GET and
     * POST URLs.
     */
    private CustomRequest appendRequest(boolean openBuildUrlFunc, HttpMethod method, String url, Map<String, String> params, Object obj) {
        CustomRequest customRequest;

        if (openBuildUrlFunc) {
            if (method == HttpMethod.GET)
                customRequest = HttpManager.get(buildUrl(url));
            else
                customRequest = HttpManager.post(buildUrl(url));
        } else {
            if (method == HttpMethod.GET)
                customRequest = HttpManager.get(url);
            else
                customRequest = HttpManager.post(url);
        }

        // Request parameters are added only when the map is non-empty; common parameters stay in
        // the URL regardless.
        if (params != null && params.size() > 0) {
            customRequest.addParams(params);
        }

        // A null tag is not set here, whereas fileRequest with a tag sets it unconditionally.
        if (null != obj)
            customRequest.tag(obj);

        return customRequest;
    }

    /**
     * File values become file parts and every other value is cast to String, so any other type
     * throws ClassCastException.
     */
    public FileRequest fileRequest(String url, Map<String, Object> params) {
        FileRequest request = new FileRequest(buildUrl(url));
        if (params == null || params.size() <= 0)
            return request;
        Set<String> sets = params.keySet();
        for (String key : sets) {
            Object object = params.get(key);
            if (object instanceof File) {
                request.addFile(key, (File) object);
            } else {
                request.addParam(key, (String) object);
            }
        }
        return request;
    }

    public FileRequest fileRequest(String url, Map<String, Object> params, Object tag) {
        FileRequest request = fileRequest(url, params);
        request.tag(tag);
        return request;
    }

    public void postFile(String url, Map<String, Object> params, HttpCallback callback) {
        asynExecute(fileRequest(url, params), callback);
    }

    /**
     * The foreground flag is passed to the request as given.
     */
    public void postFile(String url, Map<String, Object> params, HttpCallback callback, Object obj, boolean foreground) {
        FileRequest request = fileRequest(url, params, obj);
        request.setForeground(foreground);
        asynExecute(request, callback);
    }

    public void get(String url, HttpCallback callback) {
        asynExecute(appendRequest(true, HttpMethod.GET, url, null, null), callback);
    }

    public void get(String url, Object obj, HttpCallback callback) {
        asynExecute(appendRequest(true, HttpMethod.GET, url, null, obj), callback);
    }

    public void get(String url, String key, String value, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        asynExecute(appendRequest(true, HttpMethod.GET, url, params, null), callback);
    }

    public void get(String url, String key, String value, Object obj, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        asynExecute(appendRequest(true, HttpMethod.GET, url, params, obj), callback);
    }

    public void get(String url, Map<String, String> params, Object obj, HttpCallback callback) {
        asynExecute(appendRequest(true, HttpMethod.GET, url, params, obj), callback);
    }

    public void get(String url, Map<String, String> params, HttpCallback callback) {
        asynExecute(appendRequest(true, HttpMethod.GET, url, params, null), callback);
    }

    private void asynExecute(CustomRequest request, HttpCallback callback) {
        // Asynchronous; the result arrives only through the callback.
        request.enqueue(callback);
    }

    /**
     * Synchronous and runs on the calling thread; an IOException reaches the caller.
     */
    public Response execute(CustomRequest request) throws IOException {
        return request.execute();
    }

    public void cancel(Object tag) {
        // Cancels every request on the shared HttpManager that carries this tag.
        HttpManager.getInstance().cancelTag(tag);
    }

    private void formSend() {

    }
}
