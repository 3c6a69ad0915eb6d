/*
 * Helpers that close or flush a resource while ignoring null and swallowing IOException, so
 * cleanup code does not throw that exception. close and flush are plain aliases of the quiet
 * versions.
 */
package com.base.libhttp.utils;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Close and flush that accept null and swallow the IOException.
 */
public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static void flushQuietly(Flushable flushable) {
        if (flushable == null) {
            return;
        }
        try {
            flushable.flush();
        } catch (IOException ignored) {
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void flush(Flushable flushable) {
        flushQuietly(flushable);
    }
}
