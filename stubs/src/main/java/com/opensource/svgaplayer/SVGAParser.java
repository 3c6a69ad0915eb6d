// Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a source (an asset, an http(s) URL or a stream) into an SVGAVideoEntity holding its bytes;
 * a missing, empty or unreadable source is an error. Results are reported on the main thread.
 */
public class SVGAParser {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    /** An http(s) URL is fetched on a background thread; anything else is an asset name. */
    public void parse(String nameOrUrl, ParseCompletion callback) {
        if (!nameOrUrl.startsWith("http://") && !nameOrUrl.startsWith("https://")) {
            a(nameOrUrl, callback);
            return;
        }
        new Thread(() -> {
            byte[] bytes = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(nameOrUrl).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try {
                    bytes = read(connection.getInputStream());
                } finally {
                    connection.disconnect();
                }
            } catch (IOException ignored) {
            }
            deliver(bytes, callback);
        }, "SVGAParser").start();
    }

    /** Parses an asset. */
    public void a(String assetName, ParseCompletion callback) {
        byte[] bytes = null;
        try {
            bytes = read(context.getAssets().open(assetName));
        } catch (IOException ignored) {
        }
        deliver(bytes, callback);
    }

    /** Parses a stream, which is closed afterwards; the cache key is not used. */
    public void parse(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        byte[] bytes = null;
        try {
            bytes = read(inputStream);
        } catch (IOException ignored) {
        }
        deliver(bytes, callback);
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private static void deliver(byte[] bytes, ParseCompletion callback) {
        MAIN.post(() -> {
            if (bytes == null || bytes.length == 0) callback.onError();
            else callback.onComplete(new SVGAVideoEntity(bytes));
        });
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
