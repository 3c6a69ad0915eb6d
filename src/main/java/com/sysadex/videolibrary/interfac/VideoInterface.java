package com.sysadex.videolibrary.interfac;

import javax.microedition.khronos.egl.EGLContext;

/**
 * The video engine wrappers: the Agora one pushes frames into a channel, the Power one renders.
 * Each implements its own half; the other half does nothing.
 */
public interface VideoInterface {

    default void createEngine() {
    }

    default int joinChannel(String roomName, int uid) {
        return -1;
    }

    default void leaveChannel() {
    }

    default boolean pushVideoFrame(int textureId, EGLContext eglContext) {
        return false;
    }

    default void start() {
    }

    default void stop() {
    }

    default boolean setupRender(int renderMode, EGLContext eglContext) {
        return false;
    }

    default int getStatusCode(String event, int statusCode) {
        return -1;
    }
}
