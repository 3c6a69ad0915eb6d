/*
 * Wraps another RequestBody so that bytes written during upload are counted and reported as
 * progress. writeTo routes the wrapped body's output through a counting sink, and each write posts
 * the current fraction to the main-thread Handler from HttpManager, where the callback's
 * onProgress runs. Content type and length come from the wrapped body.
 */
package com.base.libhttp.base;

import com.base.libhttp.HttpManager;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody<T> extends RequestBody {
    private RequestBody requestBody;
    private BaseCallback<T> callback;

    private BufferedSink sink;

    public ProgressRequestBody(RequestBody requestBody, BaseCallback<T> callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() {
        try {
            return requestBody.contentLength();
        } catch (IOException e) {
            // Returns -1 on failure, which the counting sink treats as an unknown length and so
            // reports no progress.
            return -1;
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The wrapped body writes into a buffered counting sink; the flush pushes any buffered
        // bytes through so the final write is counted.
        this.sink = Okio.buffer(wrapSink(sink));
        requestBody.writeTo(this.sink);
        this.sink.flush();
    }

    // Counts the bytes written through the sink and reports the upload progress
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {

            long bytesWriten = 0L;
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);

                // The length is fetched on the first write and refetched only while it stays zero;
                // a value of -1 is kept and never refetched.
                if (contentLength == 0) {
                    contentLength = ProgressRequestBody.this.contentLength();
                }
                bytesWriten += byteCount;
                if (contentLength > 0) {
                    // For a 1000-byte body written as 400 then 600 bytes, the fractions are 0.4
                    // and then 1.0.
                    float fraction = bytesWriten * 1.0f / contentLength;
                    notifyProgress(fraction);
                }
            }
        };
    }

    private void notifyProgress(final float fraction) {
        // Progress is posted to the main thread, so onProgress never runs on the network thread
        // and may arrive after the upload has ended.
        HttpManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProgress(fraction);
                }
            }
        });
    }

}
