/*
 * Implements VideoInterface with no behaviour: start and stop do nothing, setupRender ignores its
 * arguments and returns false, and getStatusCode returns -1 for every event and code.
 */
package com.sysadex.videolibrary.base.power;

import com.sysadex.videolibrary.interfac.VideoInterface;

import javax.microedition.khronos.egl.EGLContext;

public class PowerVideoManager implements VideoInterface {

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public boolean setupRender(int renderMode, EGLContext eglContext) {
        return false;
    }

    @Override
    public int getStatusCode(String event, int statusCode) {
        return -1;
    }
}
