/*
 * Adapts a CustomRequest to the Call interface by handing execution to an OkhttpPolicy created for
 * that request. clone and duplicate both return a fresh OkHttpCall over the same request, and
 * therefore a new policy.
 */
package com.base.libhttp.adapter;

import com.base.libhttp.base.Callback;
import com.base.libhttp.policy.HttpPolicy;
import com.base.libhttp.policy.OkhttpPolicy;
import com.base.libhttp.request.CustomRequest;

public class OkHttpCall<T> implements Call<T> {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return duplicate();
    }

    private CustomRequest<T, ? extends CustomRequest> request;

    private HttpPolicy<T> policy;

    public OkHttpCall(CustomRequest<T, ? extends CustomRequest> request) {
        this.request = request;
        // Each OkHttpCall gets its own policy instance, which enqueue uses to run the request.
        policy = new OkhttpPolicy<>(request);
    }

    @Override
    public void enqueue(Callback<T> callback) {
        policy.execute(callback);
    }

    public Call<T> duplicate() {
        return new OkHttpCall<> (request);
    }
}
