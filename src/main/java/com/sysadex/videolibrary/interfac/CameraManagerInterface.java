package com.sysadex.videolibrary.interfac;

import android.graphics.SurfaceTexture;

/**
 * A camera that previews into a texture.
 */
public interface CameraManagerInterface {

    void openCamera(int cameraId);

    void startPreview(SurfaceTexture surfaceTexture);

    void stopPreview();

    boolean isPreviewing();

    int getOrientation();

    int getCameraId();
}
