/*
 * Adds upload progress reporting, as a fraction, to response conversion.
 */
package com.base.libhttp.base;

public interface BaseCallback<T> extends Converter<T> {
    void onProgress(float fraction);
}
