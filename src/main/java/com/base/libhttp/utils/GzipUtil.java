/*
 * Gzip-compresses text entirely in memory.
 */
package com.base.libhttp.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    /**
     * The UTF-8 bytes of the text, gzipped.
     */
    public static byte[] compress(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        try {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            // Closing the gzip stream writes the trailer, so the byte array is complete only after
            // close; reading it earlier would give a truncated stream.
            gzip.close();
        }
        return bytes.toByteArray();
    }
}
