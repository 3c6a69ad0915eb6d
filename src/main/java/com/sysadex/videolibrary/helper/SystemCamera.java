/*
 * Wraps android.hardware.Camera to preview into a SurfaceTexture. openCamera must run first: it
 * releases any camera already held, opens the requested id and records it. startPreview then
 * attaches the texture, chooses a preview size and fps range, applies them, reads the orientation
 * for the recorded id and starts preview, after which the size and orientation getters report
 * those values. stopPreview halts frames but keeps the camera open.
 */
package com.sysadex.videolibrary.helper;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.sysadex.videolibrary.interfac.CameraManagerInterface;

import java.io.IOException;
import java.util.List;

public class SystemCamera implements CameraManagerInterface {
    private final String TAG = SystemCamera.class.getSimpleName();
    private Camera camera;
    /**
     * 是否在预览
     */
    private boolean previewing = false;
    /**
     * 预览宽
     */
    private int previewWidth;
    /**
     * 预览高
     */
    private int previewHeight;
    /**
     * default camera id
     */
    private int cameraId = 1;
    /**
     * default camera rotation
     */
    private int orientation = 0;

    public void openCamera(int cameraId) {

        Log.e(TAG, "Camera open....");
        // Stopping and releasing first keeps at most one Camera held by this object.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
        if (camera == null) {

            camera = Camera.open(cameraId);
        }
        this.cameraId = cameraId;
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
        // The flag is cleared even when no camera is open.
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void startPreview(SurfaceTexture mPreviewTexture) {

        try {
            camera.setPreviewTexture(mPreviewTexture);
        } catch (IOException ioe) {
            // A failure to attach the texture is logged, and preview is not started.
            Log.w(TAG, "setPreviewTexture " + Log.getStackTraceString(ioe));
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        // 640x480 is chosen whenever it is listed, otherwise the first listed size; sizes
        // [1280x720, 640x480] give 640x480, and [1920x1080, 1280x720] give 1920x1080.
        if (previewSizes.size() > 0) {
            boolean supportNGConfig = false;
            for (int i = 0; i < previewSizes.size(); i++) {
                if ((previewSizes.get(i).width == 640) &&
                        (previewSizes.get(i).height == 480)) {
                    supportNGConfig = true;
                }
            }
            if (supportNGConfig) {
                previewWidth = 640;
                previewHeight = 480;
            } else {
                previewWidth = parameters.getSupportedPreviewSizes().get(0).width;
                previewHeight = parameters.getSupportedPreviewSizes().get(0).height;
            }


            List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
            for (int[] range : fpsRanges) {
                Log.d(TAG, "supported fps range " + range[0] + " " + range[1]);
            }

            // Both terms are the first range's maximum, so the average equals it and the clamp
            // below leaves it unchanged; a first range [15000, 30000] yields
            // setPreviewFpsRange(15000, 30000).
            int targetFps = (fpsRanges.get(0)[1] + fpsRanges.get(0)[1]) / 2;
            if (fpsRanges.size() > 0) {
                if (targetFps > fpsRanges.get(0)[1]) {
                    targetFps = fpsRanges.get(0)[1];
                }

                Log.d(TAG, "setPreviewFpsRange " + fpsRanges.get(0)[0] + " " + targetFps);
                parameters.setPreviewFpsRange(fpsRanges.get(0)[0], targetFps);
            }

            Log.d(TAG, "setPreviewSize " + previewWidth + " " + previewHeight);
            parameters.setPreviewSize(previewWidth, previewHeight);
        }

        // Size and fps are set only when the size list is non-empty, but the parameters are
        // applied either way.
        camera.setParameters(parameters);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        // Stays 0 until a preview has started.
        orientation = cameraInfo.orientation;
        camera.startPreview();

        camera.getParameters().flatten();

        previewing = true;
    }

    public int getOrientation() {

        return orientation;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
