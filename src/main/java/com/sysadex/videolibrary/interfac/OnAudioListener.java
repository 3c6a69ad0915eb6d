/*
 * Callbacks for audio engine events, each with an empty default body, so a listener overrides only
 * what it handles.
 */
package com.sysadex.videolibrary.interfac;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Events of the audio engine; a listener overrides the ones it needs.
 */
public interface OnAudioListener {

    /**
     * The engine joined the channel; reported to onJoinRoomSuccess.
     */
    default void onJoinChannelSuccess(String channel, int uid) {
        // An implementation that overrides onJoinChannelSuccess without calling this default no
        // longer receives onJoinRoomSuccess.
        onJoinRoomSuccess(channel, uid);
    }

    default void onJoinRoomSuccess(String channel, int uid) {
    }

    default void onUserOffline(int uid) {
    }

    default void onLeaveChannel(int totalDuration) {
    }

    default void onUserJoined(int uid, int elapsed) {
    }

    default void onError(int err) {
    }

    default void onWarning(int warn) {
    }

    default void onAudioRouteChanged(int routing) {
    }

    default void onUserMuteAudio(int uid, boolean muted) {
    }

    default void onClientRoleChanged(int oldRole, int newRole) {
    }

    default void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] infos, int totalVolume) {
    }

    default void onAudioQuality(int uid, int quality, short delay, short lost) {
    }

    default void onAudioMixingFinished() {
    }

    default void onStreamMessage(int uid, int streamId, byte[] data) {
    }
}
