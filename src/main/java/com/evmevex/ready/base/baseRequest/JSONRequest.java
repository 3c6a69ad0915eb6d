/*
 * Sends a POST whose body is the raw JSON string given at construction, tagged with the JSON media
 * type; request building otherwise stays with the parent.
 */
package com.evmevex.ready.base.baseRequest;

import com.base.libhttp.model.HttpParams;
import com.base.libhttp.request.PostRequest;

import okhttp3.Request;
import okhttp3.RequestBody;

public class JSONRequest<T> extends PostRequest {
    protected String jsonBody;



    public JSONRequest(String url,String jsonBody ) {
        super(url);

        this.jsonBody = jsonBody;
    }

    @Override
    protected Request.Builder buildRequest(RequestBody requestBody) {
        return super.buildRequest(requestBody);

    }

    @Override
    protected RequestBody createRequestBody() {
        // The string is sent exactly as passed in.
        return RequestBody.create(HttpParams.MEDIA_TYPE_JSON, jsonBody);
    }


}
