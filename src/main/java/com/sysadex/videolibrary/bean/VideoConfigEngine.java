/*
 * Holds video engine settings as public mutable fields; the constructor sets renderMode 1, profile
 * 0, videoProfile 39 and swapWidthAndHeight true, while appId and logFilePath stay null until
 * assigned.
 */
package com.sysadex.videolibrary.bean;

public class VideoConfigEngine {
    public String appId;
    public int profile;
    public int renderMode;
    public int videoProfile;
    public boolean swapWidthAndHeight;
    public String logFilePath;

    public VideoConfigEngine(){
        renderMode = 1;
        profile = 0;
        videoProfile = 39;
        swapWidthAndHeight = true;
    }

    @Override
    public String toString() {
        return "VideoConfigEngine[  \n [ appId = '"+appId+"'] "+"" +
                "\n [ profile = "+profile+"] "+"" +
                "\n [ renderMode = "+renderMode+"] "+"" +
                "\n [ videoProfile = "+videoProfile+"] "+"" +
                "\n [ swapWidthAndHeight = "+swapWidthAndHeight+"] "+"" +
                "\n [ logFilePath = '"+logFilePath+"']";
    }
}
