/*
 * Holds shared okhttp media types; FileRequest sends each file part as the octet-stream type.
 */
package com.base.libhttp.model;

import okhttp3.MediaType;

public class HttpParams {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
}
