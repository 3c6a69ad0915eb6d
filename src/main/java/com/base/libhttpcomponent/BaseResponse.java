package com.base.libhttpcomponent;

/**
 * Envelope HttpCallback checks: code 0 means success, default -1.
 */
public class BaseResponse<T> {
    public int code = -1;
    public long timestamp;
    public T dataInfo;
}
