/*
 * Creates one GL texture object, keeps its name for getTextureId, binds it to target 36197 and
 * sets four parameters on it; it must run on a thread with a current GL context.
 */
package com.sysadex.videolibrary.helper;

import android.opengl.GLES20;
import android.util.Log;

public class OESTexture {
    private String TAG = getClass().getSimpleName();
    private boolean LOG = false;
    private int textureId;

    /**
     * Returns 0 until generate has run.
     */
    public int getTextureId() {
        return textureId;
    }

    public void generate() {
        if (LOG) Log.e(TAG, " texture  start");
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(36197, textures[0]);
        GLES20.glTexParameteri(36197, 10242, 33071);
        GLES20.glTexParameteri(36197, 10243, 33071);
        GLES20.glTexParameteri(36197, 10241, 9729);
        GLES20.glTexParameteri(36197, 10240, 9729);
        if (LOG) Log.e(TAG, "texture end ");
    }

}
