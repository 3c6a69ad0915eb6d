// Stand-in for the Agora RTC SDK: a voice/video engine with no media and no server. It keeps the
// engine's settings and channel state and reports its own events (join, leave, role change) to
// the handler on the main thread; no other user is ever in a channel.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import io.agora.rtc.video.AgoraVideoFrame;

public class RtcEngine {

    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private long joinedAt;
    private int role = 1;
    private boolean videoEnabled;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return volume < 0 || volume > 400 ? -2 : 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return volume < 0 || volume > 400 ? -2 : 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return volume < 0 || volume > 100 ? -2 : 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    public int setLogFile(String path) {
        return 0;
    }

    public int setLogFilter(int filter) {
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    /**
     * Joins the channel; uid 0 lets the engine pick one. Returns -2 for a bad channel name and -17
     * when already in a channel.
     */
    public int joinChannel(String token, final String channelName, String info, int uid) {
        if (channelName == null || channelName.isEmpty() || channelName.length() > 64) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        channel = channelName;
        joinedAt = SystemClock.elapsedRealtime();
        final int joinedUid = uid != 0 ? uid : (int) (Math.random() * Integer.MAX_VALUE) + 1;
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, joinedUid, 0);
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    /** Logs the microphone's state in the channel, as the engine's own log would. */
    public int muteLocalAudioStream(boolean muted) {
        Log.i("RtcEngine", "local audio " + (muted ? "muted" : "on") + " in " + channel);
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int setClientRole(final int role) {
        final int oldRole = this.role;
        this.role = role;
        if (channel != null && oldRole != role) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    handler.onClientRoleChanged(oldRole, role);
                }
            });
        }
        return 0;
    }

    public int stopAudioMixing() {
        return 0;
    }

    public boolean isTextureEncodeSupported() {
        return true;
    }

    public int setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    /**
     * Accepted only while in a channel with video on.
     */
    public boolean pushExternalVideoFrame(AgoraVideoFrame frame) {
        return channel != null && videoEnabled && frame != null;
    }
}
