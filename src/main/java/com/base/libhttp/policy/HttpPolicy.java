/*
 * One way to run a request and report its result to a callback.
 */
package com.base.libhttp.policy;

import com.base.libhttp.base.Callback;

public interface HttpPolicy<T> {

    void execute(Callback<T> callback);
}
