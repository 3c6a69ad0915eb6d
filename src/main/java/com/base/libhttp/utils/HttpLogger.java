/*
 * An okhttp interceptor that logs a request line before proceeding, then a response line with the
 * elapsed milliseconds, through java.util.logging under the given tag. Levels compare by
 * declaration order, so HEADERS adds headers and BODY adds headers plus bodies. NONE passes the
 * request straight through without building any log text.
 */
package com.base.libhttp.utils;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request and its response, as much as the print level asks for.
 */
public class HttpLogger implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    /**
     * Caps logged body size at 64 KiB: a request body with a larger declared length is skipped,
     * and a response body is cut to this many bytes.
     */
    private static final long MAX_BODY = 64 * 1024;

    private final Logger logger;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level logLevel = java.util.logging.Level.INFO;

    public HttpLogger(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level printLevel) {
        this.printLevel = printLevel;
    }

    public void setLogLevel(java.util.logging.Level logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder log = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (printLevel.compareTo(Level.HEADERS) >= 0) {
            log.append('\n').append(request.headers());
        }
        if (printLevel == Level.BODY && isText(request.body()) && request.body().contentLength() <= MAX_BODY) {
            Buffer body = new Buffer();
            // The body is written into a separate Buffer just for logging, so the real upload
            // writes it a second time afterwards.
            request.body().writeTo(body);
            log.append('\n').append(body.readUtf8());
        }
        logger.log(logLevel, log.toString());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        log = new StringBuilder("<-- ").append(response.code()).append(' ').append(request.url())
                .append(" (").append((System.nanoTime() - start) / 1000000).append("ms)");
        if (printLevel.compareTo(Level.HEADERS) >= 0) {
            log.append('\n').append(response.headers());
        }
        if (printLevel == Level.BODY && response.body() != null) {
            // peekBody copies up to MAX_BODY bytes without consuming the response, so the caller
            // can still read the full body.
            log.append('\n').append(response.peekBody(MAX_BODY).string());
        }
        logger.log(logLevel, log.toString());
        return response;
    }

    /**
     * Multipart and stream bodies are not logged: they may be large, and writing a file body twice
     * would report its upload progress twice.
     */
    private static boolean isText(RequestBody body) {
        return body != null && body.contentType() != null
                && !"multipart".equals(body.contentType().type())
                && !"octet-stream".equals(body.contentType().subtype());
    }
}
