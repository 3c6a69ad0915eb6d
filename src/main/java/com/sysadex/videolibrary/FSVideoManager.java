package com.sysadex.videolibrary;

import com.sysadex.videolibrary.base.BaseVideoManager;
import com.sysadex.videolibrary.bean.VideoConfigEngine;
import com.sysadex.videolibrary.helper.CustomizedCameraRenderer;

import javax.microedition.khronos.egl.EGLContext;

/**
 * 视频发送者管理类，采用外部帧推送模式推送视频流
 */
public class FSVideoManager implements CustomizedCameraRenderer.OnFrameAvailableListener {
    /**
     * Frames are dropped without error while this is null.
     */
    private static BaseVideoManager videoSender;
    private final String tag = this.getClass().getSimpleName();
    private VideoConfigEngine config = new VideoConfigEngine();
    /**
     * Captured once when the class loads, like in FSAudioManager.
     */
    private static String engineType = FRtcEngine.getEngineType();

    private FSVideoManager() {
    }

    /**
     * 推送视频流（采用外部视频帧推送模式）
     *
     * @param textureId
     * @param eglContext
     */
    public void pushFrame(int textureId, final EGLContext eglContext) {
        if (videoSender != null) {
            videoSender.pushVideoFrame(textureId, eglContext);
        }
    }

    @Override
    public void onFrameAvailable(int textureId, final EGLContext eglContext, int timeStamp) {
        //视频推帧
        pushFrame(textureId, eglContext);
    }
}
