/*
 * Sends the params URL-form-encoded with POST. Building is split into createRequestBody and
 * buildRequest, so subclasses such as FileRequest can replace just the body.
 */
package com.base.libhttp.request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST of the params as a form; subclasses may send another body.
 */
public class PostRequest<T> extends CustomRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    protected RequestBody createRequestBody() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, List<String>> param : params.entrySet()) {
            for (String value : param.getValue()) {
                // Repeated keys yield repeated fields, e.g. tag=a and tag=b are sent as
                // tag=a&tag=b.
                body.add(param.getKey(), value);
            }
        }
        return body.build();
    }

    protected Request.Builder buildRequest(RequestBody requestBody) {
        return requestBuilder(url).post(requestBody);
    }

    @Override
    protected Request generateRequest() {
        return buildRequest(createRequestBody()).build();
    }
}
