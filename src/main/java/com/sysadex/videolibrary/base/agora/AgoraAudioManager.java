/*
 * Wraps an Agora RtcEngine for audio-only calls. init copies settings from an AudioConfigEngine,
 * and createEngine then builds and configures the engine from them, so init must come first. Join,
 * leave, role and mute calls forward to the engine and need createEngine to have succeeded. Engine
 * events reach the eventHandler field, which passes them to the current listener. destroy tears
 * down the SDK engine.
 */
package com.sysadex.videolibrary.base.agora;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.sysadex.videolibrary.FRtcEngine;
import com.sysadex.videolibrary.base.BaseAudioManager;
import com.sysadex.videolibrary.bean.AudioConfigEngine;
import com.sysadex.videolibrary.interfac.OnAudioListener;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;

public class AgoraAudioManager extends BaseAudioManager<RtcEngine> {
    private final String tag = this.getClass().getSimpleName();
    private String appId;
    private RtcEngine rtcEngine;
    private String logFilePath;
    private Context context;
    private OnAudioListener listener;
    private int volume;
    private boolean audioEnabled;
    private boolean recordEnabled;
    private boolean highQuality;
    private int channelProfile;
    private boolean muted;
    private boolean playbackEnabled;

    @Override
    public void init(Context context, OnAudioListener listener, AudioConfigEngine config) {
        this.context = context;
        this.listener = listener;
        // With a null config nothing is copied, so on a fresh object appId stays null and
        // createEngine throws.
        if (config != null) {
            this.audioEnabled = config.highQualityFullband;
            this.recordEnabled = config.highQualityStereo;
            this.playbackEnabled = config.highQualityFullBitrate;
            this.muted = config.defaultToSpeaker;
            this.highQuality = config.webSdkEnabled;
            // A null or empty config appId falls back to the process-wide id from FRtcEngine.
            if (!TextUtils.isEmpty(config.appId)) {
                this.appId = config.appId;
            } else {
                this.appId = FRtcEngine.getAppId();
            }
            // These checks test the current field, not the config. A fresh object holds 0, so it
            // copies config.volume. Once a config has set -1, later init calls on the same object
            // keep -1 and skip the copy. The profile check below works the same way.
            if (this.volume != -1) {
                this.volume = config.volume;
                Log.e(tag, "volume~~:" + this.volume);
            }
            if (this.channelProfile != -1) {
                this.channelProfile = config.profile;
                Log.e(tag, "profile~~:" + this.channelProfile);
            }

        }
        // Logs the config through string concatenation, which also works when it is null.
        Log.e(tag, "parameters \uff1a\uff1a\uff1a " + config);
    }

    @Override
    public void createEngine() {
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("NEED TO use your App ID");
        }

        // Any creation failure is logged and rethrown as a RuntimeException carrying the stack
        // trace, so the setup steps below only run on a created engine.
        try {
            this.rtcEngine = RtcEngine.create(this.context, this.appId, eventHandler);
        } catch (Exception e) {
            Log.e(tag, Log.getStackTraceString(e).toString());
            throw new RuntimeException(
                    "NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
        // Uses the channel profile copied by init; the audio profile and volume levels that follow
        // are fixed values, not taken from the config.
        this.rtcEngine.setChannelProfile(this.channelProfile);
        this.rtcEngine.setAudioProfile(3, 1);
        this.rtcEngine.adjustPlaybackSignalVolume(100);
        this.rtcEngine.adjustRecordingSignalVolume(120);
        this.rtcEngine.adjustAudioMixingVolume(70);
        // Volume reports from this setting arrive through onAudioVolumeIndication and are passed
        // to the listener.
        this.rtcEngine.enableAudioVolumeIndication(200, 3);
        String logPath = Environment.getExternalStorageDirectory() + "/pie/log/log_agora/";
        this.logFilePath = logPath + "agora-rtc.log";
        // The log directory is created first so the SDK can open the log file inside it.
        // AgoraVideoManager uses the same path and file name.
        File logFilee = new File(logPath);
        if (!logFilee.exists()) {
            logFilee.mkdirs();
        }
        // The setLogFile and setLogFilter return codes are only logged; a failure does not stop
        // engine setup.
        int isSetLog = this.rtcEngine.setLogFile(this.logFilePath);
        Log.e(tag, "setLogFile~~:" + this.logFilePath + ", code:" + isSetLog);
        isSetLog = this.rtcEngine.setLogFilter(0x80f);
        Log.e(tag, "setLogFilter~~: 0x80f, code:" + isSetLog);
        // Video is turned off last, which leaves this engine audio-only.
        this.rtcEngine.disableVideo();

    }

    @Override
    public int joinChannel(String roomName, int uid) {
        // Joins with no token and no extra info. Audio is enabled only after the join call, and
        // the method returns the join code, not the enableAudio result.
        int code = this.rtcEngine.joinChannel(null, roomName, null, uid);
        Log.e(tag, "joinRoom ~~~roomName:" + roomName + ", uid:" + uid + ", code :" + code);
        int stoptet = this.rtcEngine.enableAudio();
        Log.e(this.tag, "enableAudio ~~~" + "code _" + stoptet);
        return code;
    }

    @Override
    public void leaveChannel() {
        int stoptet = this.rtcEngine.leaveChannel();
        Log.e(this.tag, "leaveChannel ~~~" + "code _" + stoptet);
    }

    @Override
    public void destroy() {
        // RtcEngine.destroy is a static call, not tied to this field. Afterwards only
        // stopAudioMixing guards against the null engine; the other engine calls here throw
        // NullPointerException.
        RtcEngine.destroy();
        this.rtcEngine = null;
    }

    @Override
    public int muteLocalAudio(boolean muted) {
        int code = this.rtcEngine.muteLocalAudioStream(muted);
        return code;
    }

    @Override
    public int muteAllRemoteAudio(boolean mute) {
        int code = this.rtcEngine.muteAllRemoteAudioStreams(mute);
        return code;
    }

    @Override
    public void setClientRole(int role, String key) {
        rtcEngine.setClientRole(role);
    }

    @Override
    public void setListener(OnAudioListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean stopAudioMixing() {
        // Returns true only when an engine exists and its stopAudioMixing returns 0.
        return rtcEngine != null ? rtcEngine.stopAudioMixing() == 0 : false;
    }

    /**
     * Created with the object, so it exists before createEngine hands it to RtcEngine.create.
     * Callbacks read listener when the event arrives and skip forwarding when it is null, so a
     * later setListener redirects the events that follow.
     */
    private IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String s, int i, int i1) {
            Log.e(tag, "onJoinChannelSuccess , uid:" + i + ", channel:" + s + ", elapsed:" + i1);
            if (listener != null) {
                // The elapsed time is logged but not passed to the listener.
                listener.onJoinChannelSuccess(s, i);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            Log.e(tag, "onUserOffline ::" + uid);
            if (listener != null) {
                // The offline reason is dropped; the listener receives only the uid.
                listener.onUserOffline(uid);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats rtcStats) {
            int value = rtcStats.totalDuration;
            Log.e(tag, "totalDuration ::" + value);
            if (listener != null) {
                listener.onLeaveChannel(value);
            }
        }

        @Override
        public void onUserJoined(int i, int i1) {
            Log.e(tag, " onUserJoined , uid _" + i + ",elapsed _" + i1);
            if (listener != null) {
                listener.onUserJoined(i, i1);
            }
        }

        @Override
        public void onError(int error) {
            Log.e(tag, "error code = " + error);
            if (listener != null) {
                listener.onError(error);
            }
        }

        @Override
        public void onAudioRouteChanged(int i) {
            Log.e(tag, "routing = " + i);
            if (listener != null) {
                listener.onAudioRouteChanged(i);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
            if (listener != null) {
                listener.onUserMuteAudio(uid, muted);
            }
        }

        @Override
        public void onClientRoleChanged(int i, int i1) {
            Log.e(tag, " Client Role Changed , oldRole _" + i + ",newRole _" + i1);
            if (listener != null) {
                listener.onClientRoleChanged(i, i1);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] infos, int totalVolume) {
            if (listener != null) {
                listener.onAudioVolumeIndication(infos, totalVolume);
            }
        }

        @Override
        public void onAudioQuality(int i, int i1, short i2, short i3) {

            if (listener != null) {
                listener.onAudioQuality(i, i1, i2, i3);
            }
        }

        @Override
        public void onAudioMixingFinished() {
            Log.e("dev", "onAudioMixingFinished()");
            if (listener != null) {
                listener.onAudioMixingFinished();
            }
        }


        @Override
        public void onStreamMessage(final int uid, final int streamID, final byte[] data) {
            // Concatenating the byte array logs its type and identity hash, not its contents.
            Log.e("dev", "onStreamMessage, uid == " + uid + ", data:" + data);
            if (listener != null) {
                listener.onStreamMessage(uid, streamID, data);
            }
        }

    };
}
