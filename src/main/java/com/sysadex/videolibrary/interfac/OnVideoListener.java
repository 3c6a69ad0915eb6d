/*
 * Callbacks for video engine events; unlike OnAudioListener none has a default body, so every
 * implementation must define all twelve.
 */
package com.sysadex.videolibrary.interfac;

/**
 * Events of the video engine.
 */
public interface OnVideoListener {

    void onFirstRemoteVideoDecoded(int uid);

    void onJoinChannelSuccess(String channel, int uid);

    void onLeaveChannel(int totalDuration);

    void onUserOffline(int uid);

    void onLocalVideoStats(int sentBitrate, int sentFrameRate);

    void onRemoteVideoStats(int receivedBitrate, int receivedFrameRate);

    void onError(int err);

    void onWarning(int warn);

    void onUserEnableVideo(int uid, boolean enabled);

    void onClientRoleChanged(int oldRole, int newRole);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void onStreamMessage(int uid, int streamId, byte[] data);
}
