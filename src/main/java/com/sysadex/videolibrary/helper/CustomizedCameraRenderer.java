package com.sysadex.videolibrary.helper;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Renders the camera texture; frames ready to push reach its OnFrameAvailableListener.
 */
public class CustomizedCameraRenderer {

    public interface OnFrameAvailableListener {
        void onFrameAvailable(int textureId, EGLContext eglContext, int timeStamp);
    }
}
