/*
 * Builds GET, POST, multipart and JSON requests with the libhttp classes, adds the shared headers
 * from the Ready singleton's header helper, sets a tag when one is given, and executes them with
 * an HttpHandleCodeCallBack. Every sending helper first checks NetWorkState. When the device is
 * offline, it calls onErrorCode(-200) and returns without building a request, and all of them
 * except postWithParamsSilently also show the disconnected toast. Headers are always added after
 * construction and before execute, so they ride on the sent request.
 */
package com.evmevex.ready.base.baseRequest;

import android.text.TextUtils;

import com.base.libhttp.request.FileRequest;
import com.base.libhttp.request.GetRequest;
import com.base.libhttp.request.PostRequest;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.base.http.HttpHandleCodeCallBack;
import com.evmevex.ready.base.utils.ToastUtil;
import com.evmevex.ready.base.utils.network.NetWorkState;

import java.io.File;
import java.util.Map;

/**
 * Request工厂
 */
public class RequestFactory {

    @Deprecated
    public static <T> PostRequest<T> newPostRequest(String url) {
        // Neither checks connectivity nor sends; the caller gets a request with headers already
        // added and must set params and execute it.
        PostRequest<T> tPostRequest = new PostRequest<>(url);
        Ready.Companion.getInstance().getRequestHeaderHelper().addHeaders(tPostRequest);
        return tPostRequest;
    }

    /**
     * 标签请求
     */
    public static <T> void getWithTag(String url, String tag, final HttpHandleCodeCallBack<T> callBack) {
        // callBack is dereferenced without a null check here, so callers must pass one.
        if (!NetWorkState.getInstance().isAnyConnected()) {
            ToastUtil.Companion.show(R.string.MessageList_NetworkDisconnected);
            callBack.onErrorCode(-200);
            return;
        }

        GetRequest getRequest = new GetRequest(url);
        // TextUtils.isEmpty is true for null and "", so either leaves the request untagged.
        if (!TextUtils.isEmpty(tag)) {
            getRequest.tag(tag);
        }
        Ready.Companion.getInstance().getRequestHeaderHelper().addHeaders(getRequest);
        getRequest.execute(callBack);
    }

    /**
     * 请求
     */
    @Deprecated
    public static <T> void getWithCallback(String url, final HttpHandleCodeCallBack<T> callBack) {
        if (!NetWorkState.getInstance().isAnyConnected()) {
            ToastUtil.Companion.show(R.string.MessageList_NetworkDisconnected);
            // Only this offline path tolerates a null callback; online, callBack goes to execute
            // unchanged.
            if (callBack != null) {
                callBack.onErrorCode(-200);
            }
            return;
        }
        GetRequest getRequest = new GetRequest(url);
        Ready.Companion.getInstance().getRequestHeaderHelper().addHeaders(getRequest);
        getRequest.execute(callBack);
    }

    /**
     * get请求
     *
     * @param url
     * @param params
     * @param callBack
     */
    @Deprecated
    public static <T> void getWithParams(String url, Map<String, String> params, final HttpHandleCodeCallBack<T> callBack) {
        if (!NetWorkState.getInstance().isAnyConnected()) {
            ToastUtil.Companion.show(R.string.MessageList_NetworkDisconnected);
            callBack.onErrorCode(-200);
            return;
        }
        GetRequest getRequest = new GetRequest(url);
        Ready.Companion.getInstance().getRequestHeaderHelper().addHeaders(getRequest);
        // Params are set after the headers; the map is handed over as is.
        getRequest.params(params);
        getRequest.execute(callBack);
    }


    /**
     * 标签get请求
     *
     * @param url
     * @param tag
     * @param params
     * @param callBack
     */
    public static <T> void getWithTagAndParams(String url,String tag, Map<String, String> params, final HttpHandleCodeCallBack<T> callBack) {
        // The tag handling matches getWithTag: a null or empty tag means no tag.
        if (!NetWorkState.getInstance().isAnyConnected()) {
            ToastUtil.Companion.show(R.string.MessageList_NetworkDisconnected);
            callBack.onErrorCode(-200);
            return;
        }
        GetRequest getRequest = new GetRequest(url);
        if (!TextUtils.isEmpty(tag)) {
            getRequest.tag(tag);
        }
        Ready.Companion.getInstance().getRequestHeaderHelper().addHeaders(getRequest);
        getRequest.params(params);
        getRequest.execute(callBack);
    }

    @Deprecated
    public static <T> void postWithParams(String url, Map<String, String> params, final HttpHandleCodeCallBack<T> callBack) {
        if (!NetWorkState.getInstance().isAnyConnected()) {
            ToastUtil.Companion.show(R.string.MessageList_NetworkDisconnected);
            if (callBack != null) {
                callBack.onErrorCode(-200);
            }
            return;
        }
        PostRequest postRequest = new PostRequest<T>(url);
        Ready.Companion.getInstance().getRequestHeaderHelper().addHeaders(postRequest);

        postRequest.params(params);
        postRequest.execute(callBack);
    }

    @Deprecated
    public static <T> void postWithParamsSilently(String url, Map<String, String> params, final HttpHandleCodeCallBack<T> callBack) {
        // Offline this reports -200 without showing the toast, leaving any user message to the
        // callback.
        if (!NetWorkState.getInstance().isAnyConnected()) {
            callBack.onErrorCode(-200);
            return;
        }
        PostRequest postRequest = new PostRequest(url);
        Ready.Companion.getInstance().getRequestHeaderHelper().addHeaders(postRequest);

        postRequest.params(params);
        postRequest.execute(callBack);
    }

    /**
     * post请求--支持标签
     *
     * @param url
     * @param tag
     * @param params
     * @param callBack
     */
    public static <T> void postWithTagAndParams(final String url, String tag, final Map<String, String> params, final HttpHandleCodeCallBack<T> callBack) {
        if (!NetWorkState.getInstance().isAnyConnected()) {
            ToastUtil.Companion.show(R.string.MessageList_NetworkDisconnected);
            callBack.onErrorCode(-200);
            return;
        }
        PostRequest postRequest = new PostRequest(url);
        // A non-empty tag is attached before the headers and params.
        if (!TextUtils.isEmpty(tag)) {
            postRequest.tag(tag);
        }
        Ready.Companion.getInstance().getRequestHeaderHelper().addHeaders(postRequest);

        postRequest.params(params);
        postRequest.execute(callBack);

    }

    /**
     * 上传文件
     *
     * @param url
     * @param params
     * @param callBack
     */
    public static <T> void uploadFiles(String url, Map<String, Object> params, final HttpHandleCodeCallBack<T> callBack) {
        if (!NetWorkState.getInstance().isAnyConnected()) {
            ToastUtil.Companion.show(R.string.MessageList_NetworkDisconnected);
            callBack.onErrorCode(-200);
            return;
        }

        FileRequest fileRequest = new FileRequest(url);


        // A null or empty map sends no parts. File values become file parts and any other value
        // becomes a text param via String.valueOf. For example, {"avatar": File, "age": 3} gives a
        // file part "avatar" and a param age="3", and a null value is sent as the text "null". new
        // boolean[0] fills the varargs with nothing.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                Object object = params.get(key);
                if (object instanceof File) {
                    fileRequest.addFile(key, (File) object);
                } else {
                    fileRequest.addParam(key, String.valueOf(object), new boolean[0]);
                }
            }
        }
        // Headers are added only after all parts are in place.
        Ready.Companion.getInstance().getRequestHeaderHelper().addHeaders(fileRequest);

        fileRequest.execute(callBack);

    }

    @Deprecated
    public static <T> void postJson(String url, String params, final HttpHandleCodeCallBack<T> callBack) {
        if (!NetWorkState.getInstance().isAnyConnected()) {
            ToastUtil.Companion.show(R.string.MessageList_NetworkDisconnected);
            callBack.onErrorCode(-200);
            return;
        }

        // params is the whole JSON body, not key-value pairs; JSONRequest posts it as is.
        JSONRequest jsonRequest = new JSONRequest(url, params);
        Ready.Companion.getInstance().getRequestHeaderHelper().addHeaders(jsonRequest);
        jsonRequest.execute(callBack);
    }

    public static <T> void postJsonWithTag(String url, String params, String tag, final HttpHandleCodeCallBack<T> callBack) {
        if (!NetWorkState.getInstance().isAnyConnected()) {
            ToastUtil.Companion.show(R.string.MessageList_NetworkDisconnected);
            callBack.onErrorCode(-200);
            return;
        }

        JSONRequest jsonRequest = new JSONRequest(url, params);
        // A null or empty tag leaves the JSON request untagged.
        if (!TextUtils.isEmpty(tag)) {
            jsonRequest.tag(tag);
        }
        Ready.Companion.getInstance().getRequestHeaderHelper().addHeaders(jsonRequest);
        jsonRequest.execute(callBack);
    }

    /**
     * Returns false and shows the disconnected toast when no connection is up, true otherwise; no
     * request is made.
     */
    public static  boolean isNetworkAvailable() {
        if (!NetWorkState.getInstance().isAnyConnected()) {
            ToastUtil.Companion.show(R.string.MessageList_NetworkDisconnected);
            return false;
        }
        return true;
    }
}
