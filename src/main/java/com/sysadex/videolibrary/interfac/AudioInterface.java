package com.sysadex.videolibrary.interfac;

/**
 * What every audio engine wrapper does with its engine.
 */
public interface AudioInterface {

    void createEngine();

    int joinChannel(String roomName, int uid);

    void leaveChannel();
}
