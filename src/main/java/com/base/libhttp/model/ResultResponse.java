package com.base.libhttp.model;

import okhttp3.Call;
import okhttp3.Response;

public final class ResultResponse<T> {
    private Call call;
    private Response response;
    private T data;
    private Throwable throwable;

    public static <T> ResultResponse<T> success(final T data, Call call, Response response) {
        ResultResponse<T> resultResponse = new ResultResponse<>();
        resultResponse.setData(data);
        resultResponse.setCall(call);
        resultResponse.setResponse(response);
        return resultResponse;
    }

    /**
     * No response or data is set, so getCode gives -1 and getData gives null.
     */
    public static <T> ResultResponse<T> error(Call call, final Throwable throwable) {
        ResultResponse<T> resultResponse = new ResultResponse<>();
        resultResponse.setCall(call);
        resultResponse.setThrowable(throwable);
        return resultResponse;
    }

    public int getCode() {
        // -1 stands for no HTTP response, for example on error results.
        if (response == null) {
            return -1;
        }
        return response.code();
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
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
