/*
 * Holds audio engine settings as public mutable fields with defaults set by the constructor, and
 * toString lists every field except appId on separate lines.
 */
package com.sysadex.videolibrary.bean;

public class AudioConfigEngine {
    public boolean highQualityFullband;
    public boolean highQualityStereo;
    public boolean highQualityFullBitrate;
    public boolean defaultToSpeaker;
    public int volume;
    public boolean webSdkEnabled;
    public int profile;
    public String appId;
    public String logFilePath;

    /**
     * appId and logFilePath stay null until a caller assigns them; the three high-quality flags
     * default to true, speaker output to false, volume to 200 and profile to 1.
     */
    public AudioConfigEngine(){
        highQualityFullband = true;
        highQualityStereo = true;
        highQualityFullBitrate = true;

        defaultToSpeaker = false;
        volume = 200;
        webSdkEnabled = true;
        profile = 1;
    }

    @Override
    public String toString() {
        return "AudioConfigEngine[  \n [ highQualitFullband = "+highQualityFullband+"] "+"" +
                "\n [ highQualitStereo = "+highQualityStereo+"] "+"" +
                "\n [ highQualitFullBitrate = "+highQualityFullBitrate+"] "+"" +
                "\n [ defaultToSpeaker = "+defaultToSpeaker+"] "+"" +
                "\n [ volume = "+volume+"] "+"" +
                "\n [ webSdkEnabled = "+webSdkEnabled+"] "+"" +
                "\n [ profile = "+profile+"] "+"" +
                "\n [ logFilePath = '"+logFilePath+"']";
    }
}
