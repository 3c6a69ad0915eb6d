/*
 * Converts a JSON response body into the type argument given by a subclass, with hooks around
 * parsing. convertResponse reads the body as a string, returns null if it is empty, and lets
 * beforeParseJson supply a result and skip parsing. Otherwise fastjson parses the text, and
 * afterParseJson may adjust either result.
 */
package com.base.libhttp.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.base.libhttp.base.Callback;

import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class JsonCallback<T> implements Callback<T> {

    public T beforeParseJson(String json) {
        return null;
    }

    public T afterParseJson(T data, String json) {
        return data;
    }

    @Override
    public void onProgress(float fraction) {

    }

    @Override
    public void onDownloadSuccess(T data) {
    }

    @Override
    public T convertResponse(Response response) throws Exception {
        String data = response.body().string();

        if (TextUtils.isEmpty(data)) {
            return null;
        }

        // A non-null result from this hook skips the fastjson parse entirely.
        T beforeBean = beforeParseJson(data);
        if (beforeBean != null) {
            response.close();
            return afterParseJson(beforeBean, data);
        }

        // Parse into the type argument given by the subclass
        T afterBean = JSONObject.parseObject(data, ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0], new Feature[0]);
        return afterParseJson(afterBean, data);
    }

}
