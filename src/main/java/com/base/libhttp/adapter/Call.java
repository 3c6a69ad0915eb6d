/*
 * Declares an asynchronous call whose outcome is delivered to a Callback.
 */
package com.base.libhttp.adapter;

import com.base.libhttp.base.Callback;

public interface Call<T> {

    void enqueue(Callback<T> callback);
}
