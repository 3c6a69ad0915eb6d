// Stand-in for the Agora RTC SDK: an external video frame to push.
package io.agora.rtc.video;

import javax.microedition.khronos.egl.EGLContext;

public class AgoraVideoFrame {
    public static final int FORMAT_TEXTURE_OES = 11;

    public int format;
    public long timeStamp;
    public int stride;
    public int height;
    public int textureID;
    public EGLContext eglContext11;
    public float[] transform;
}
