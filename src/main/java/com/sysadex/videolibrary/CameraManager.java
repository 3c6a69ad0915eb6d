/*
 * Process-wide holder for one SystemCamera that forwards camera open, preview start and stop,
 * running state and preview size to it. The instance is created lazily with double-checked
 * locking, and the volatile field publishes it, so every caller of getInstance shares one camera
 * object.
 */
package com.sysadex.videolibrary;

import android.graphics.SurfaceTexture;

import com.sysadex.videolibrary.helper.SystemCamera;

/**
 * <p> 控制控件开启、关闭、显示比例的管理类 </p>
 */

public class CameraManager {
    private SystemCamera camera;
    /**
     * 防止多线程操作导致Bug
     */
    private volatile static CameraManager instance;

    private CameraManager() {
        this.camera = new SystemCamera();
    }

    /**
     * 获取单例模式
     */
    public static CameraManager getInstance() {
        // The first check avoids locking once the instance exists. The second check runs under the
        // class lock and stops two threads that both saw null from each building a camera.
        if (instance == null) {
            synchronized (CameraManager.class) {
                if (instance == null) {
                    instance = new CameraManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置摄像头id
     *
     * @param cameraId
     */
    public void setCameraId(int cameraId) {
        camera.openCamera(cameraId);
    }


    /**
     * 释放相机资源
     */
    public void release() {
        // release only stops the preview; the same SystemCamera stays in the singleton and is
        // reused.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * 相机是否开启
     */
    public boolean isRunning() {
        return camera.isPreviewing();
    }

    /**
     * 开启相机显示
     *
     * @param surfaceTexture
     */
    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        camera.startPreview(surfaceTexture);
    }

    public int getPreviewWidth() {
        return camera.getPreviewWidth();
    }

    public int getPreviewHeight() {
        return camera.getPreviewHeight();
    }
}
