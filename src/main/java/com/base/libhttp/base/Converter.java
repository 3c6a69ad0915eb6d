/*
 * Turns a raw OkHttp Response into the caller's result type.
 */
package com.base.libhttp.base;

import okhttp3.Response;

public interface Converter<T> {

    T convertResponse(Response response) throws Exception;
}
