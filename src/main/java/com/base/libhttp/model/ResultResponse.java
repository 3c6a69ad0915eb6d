/*
 * Carries the outcome of one call: data, call and response on success, or call and throwable on
 * failure. Both factory methods fill only their own fields, so an error result has no response and
 * no data.
 */
package com.base.libhttp.model;

import okhttp3.Call;
import okhttp3.Response;

public final class ResultResponse {
    private Call call;
    private Response response;
    private Object data;
    private Throwable throwable;

    public static ResultResponse success(final Object data, Call call, Response response) {
        ResultResponse resultResponse = new ResultResponse();
        resultResponse.setData(data);
        resultResponse.setCall(call);
        resultResponse.setResponse(response);
        return resultResponse;
    }

    public static ResultResponse error(Call call, final Throwable throwable) {
        ResultResponse resultResponse = new ResultResponse();
        resultResponse.setCall(call);
        resultResponse.setThrowable(throwable);
        return resultResponse;
    }

    public int getCode() {
        // Error results carry no response, so their code is -1; otherwise it is the HTTP status,
        // for example 200.
        if (response == null) {
            return -1;
        }
        return response.code();
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * The cast is unchecked, so the caller picks the type; a wrong choice throws
     * ClassCastException where the value is used.
     */
    @SuppressWarnings("unchecked")
    public <D> D getData() {
        return (D) data;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

}
