/*
 * Serves a one-row cursor as the MediaStore provider so that the app's photo queries find a single
 * picture. install keeps a path and a name in static fields and registers the provider under the
 * MediaStore authority. query then answers each requested column from those fields or the clock,
 * and writes change nothing.
 */
package com.evmevex.ready;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/** The device's photo library (MediaStore): one picture, added just now. */
public class Photos extends ContentProvider {

    /**
     * Static, so each provider instance Robolectric creates reads the values the last install call
     * set.
     */
    private static String path, name;

    /**
     * Call before the app queries photos; a later call replaces the picture for every query.
     */
    public static void install(String path, String name) {
        Photos.path = path;
        Photos.name = name;
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // The projection must be non-null, since its length sizes the single row.
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            // Any other column, such as a date, gets the current time in seconds, so the picture
            // always reads as just added.
            row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? path
                    : MediaStore.Images.Media.DISPLAY_NAME.equals(projection[i]) ? name : System.currentTimeMillis() / 1000;
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
