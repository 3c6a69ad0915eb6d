/*
 * Extends PostRequest by overriding only createRequestBody, so url, headers and tag still come
 * from the shared request builder. Text params are written as form parts first, then the files, in
 * the order they were added.
 */
package com.base.libhttp.request;

import com.base.libhttp.base.ProgressRequestBody;
import com.base.libhttp.model.HttpParams;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * multipart/form-data POST of the params and files; the upload progress reaches the callback.
 */
public class FileRequest<T> extends PostRequest<T> {

    /**
     * One file per field name: a second addFile with the same key replaces the earlier file but
     * keeps its original position in the form.
     */
    private final LinkedHashMap<String, File> files = new LinkedHashMap<>();

    public FileRequest(String url) {
        super(url);
    }

    public FileRequest<T> addFile(String key, File file) {
        files.put(key, file);
        return this;
    }

    /**
     * A background request reports to its callback on okhttp's thread instead of the main thread.
     */
    public FileRequest<T> setForeground(boolean foreground) {
        this.foreground = foreground;
        return this;
    }

    @Override
    protected RequestBody createRequestBody() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> param : params.entrySet()) {
            for (String value : param.getValue()) {
                // Each value of a repeated param becomes its own form part under the same name.
                body.addFormDataPart(param.getKey(), value);
            }
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            body.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(HttpParams.MEDIA_TYPE_STREAM, file.getValue()));
        }
        // The progress wrapper gets the callback field as it stands when the body is built; the
        // callback field is set by enqueue.
        return new ProgressRequestBody<>(body.build(), callback);
    }
}
