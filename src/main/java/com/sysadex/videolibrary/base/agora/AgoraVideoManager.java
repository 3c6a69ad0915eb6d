/*
 * Wraps an Agora RtcEngine that sends video from textures the app pushes, instead of capturing it
 * itself. init copies the app id, the profiles and the dimension swap from a VideoConfigEngine.
 * createEngine builds the engine, enables video, requires texture encoding support and switches to
 * an external video source. pushVideoFrame then wraps each texture in an AgoraVideoFrame, and
 * engine events pass through eventHandler to the listener.
 */
package com.sysadex.videolibrary.base.agora;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.sysadex.videolibrary.FRtcEngine;
import com.sysadex.videolibrary.base.BaseVideoManager;
import com.sysadex.videolibrary.bean.VideoConfigEngine;
import com.sysadex.videolibrary.interfac.OnVideoListener;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.AgoraVideoFrame;

import java.io.File;

import javax.microedition.khronos.egl.EGLContext;

public class AgoraVideoManager extends BaseVideoManager<RtcEngine> {
    private final String tag = this.getClass().getSimpleName();
    private String appId;
    private RtcEngine rtcEngine;
    private String logFilePath;
    private Context context;
    private OnVideoListener listener;
    private int videoProfile;
    private int channelProfile;
    private boolean swapDimensions;

    /**
     * Volatile because enableVideo writes it on the caller's thread, while onVideoStopped writes
     * it and onLocalVideoStats reads it from engine callbacks.
     */
    private volatile boolean videoEnabled; //see enableVideo / disableVideo of RtcEngine, should set with same value

    /**
     * Must run before createEngine. As in the audio manager, a config without appId falls back to
     * the process-wide FRtcEngine id.
     */
    public void init(Context context, OnVideoListener listener, VideoConfigEngine config) {
        this.context = context;
        this.listener = listener;
        // config is dereferenced directly here, so a null config throws NullPointerException.
        this.appId = TextUtils.isEmpty(config.appId) ? FRtcEngine.getAppId() : config.appId;
        this.channelProfile = config.profile;
        this.videoProfile = config.videoProfile;
        this.swapDimensions = config.swapWidthAndHeight;
    }

    @Override
    public void createEngine() {
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
        }
        // create rtc engine, config it
        try {
            // Setting the channel profile sits inside the try, so a failure there is also logged
            // and rethrown as a RuntimeException.
            this.rtcEngine = RtcEngine.create(context, appId, eventHandler);
            this.rtcEngine.setChannelProfile(this.channelProfile);
        } catch (Exception e) {
            Log.e(tag, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }

        // enable video by default
        enableVideo();

        //判断当前机型是否支持 外部视频帧推送模式
        if (!this.rtcEngine.isTextureEncodeSupported()) {
            // The engine is destroyed before throwing. The message always ends in "false".
            RuntimeException error = new RuntimeException(
                    "Can not work on device do not supporting texture" + this.rtcEngine.isTextureEncodeSupported());
            // With rtcEngine cleared, later engine calls on this object throw NullPointerException
            // until createEngine succeeds again.
            RtcEngine.destroy();
            this.rtcEngine = null;
            throw error;
        } else {
            // From here frames are supplied through pushVideoFrame rather than captured by the
            // engine.
            this.rtcEngine.setExternalVideoSource(true, true, true);//true表示使用外部视频源
        }

        // Applies the video profile and the dimension swap copied by init.
        this.rtcEngine.setVideoProfile(videoProfile, swapDimensions);

        this.rtcEngine.enableAudioVolumeIndication(200, 3);

//        log日志文件路径
        String logPath = Environment.getExternalStorageDirectory() + "/pie/log/log_agora/";
        // This is the same directory and file name as in AgoraAudioManager, so both wrappers send
        // the SDK log to one file. The directory is created before setLogFile so the file can be
        // opened.
        logFilePath = logPath + "agora-rtc.log";
        File logFilee = new File(logPath);
        if (!logFilee.exists()) {
            logFilee.mkdirs();
        }
        this.rtcEngine.setLogFile(this.logFilePath);
    }

    /**
     * 频道加入
     *
     * @param roomName 用于标识通话的频道名称
     * @param uid      用户 ID
     * @return joinChannel 的返回码
     */
    @Override
    public int joinChannel(String roomName, int uid) {
        // Joins with no token and no extra info and returns the SDK code directly; unlike the
        // audio wrapper, it does not call enableAudio afterward.
        return this.rtcEngine.joinChannel(null, roomName, null, uid);
    }

    /**
     * 该方法让用户离开通话频道，即挂机或退出通话。
     */
    @Override
    public void leaveChannel() {
        this.rtcEngine.leaveChannel();
    }


    @Override
    public boolean pushVideoFrame(int textureId, final EGLContext eglContext) {
        AgoraVideoFrame vf = new AgoraVideoFrame();
        // The fixed format code is passed unchanged, and every frame is described with stride 352
        // and height 640, whatever the real texture size.
        vf.format = 10;
        // Each frame is stamped with the wall-clock time in milliseconds at push time, not with
        // the renderer's timestamp.
        vf.timeStamp = System.currentTimeMillis();
        vf.stride = 352;
        vf.height = 640;
        vf.textureID = textureId;
        vf.eglContext11 = eglContext;
        // An identity 4x4 matrix, so texture coordinates are used with no rotation, flip or
        // scaling.
        float[] f = new float[]{
                1, 0, 0, 0,
                0, 1, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1
        };
        vf.transform = f;     // transform matrix

        // Returns the SDK's result for the push; rtcEngine must exist, so createEngine must have
        // succeeded.
        return rtcEngine.pushExternalVideoFrame(vf);
    }

    public int enableVideo() {
        // The flag is set before the SDK call, so it stays true even if enableVideo returns an
        // error code.
        videoEnabled = true;
        return rtcEngine.enableVideo();
    }


    //    ==================================================声网API发送与回调处理===================================================
    private IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            Log.e(tag, "onFirstRemoteVideoDecoded");
            if (listener != null) {
                // Only the uid is forwarded; width, height and elapsed are dropped.
                listener.onFirstRemoteVideoDecoded(uid);
            }
        }

        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
            Log.e(tag, "onJoinChannelSuccess ");
            if (listener != null) {
                // The elapsed time is dropped here.
                listener.onJoinChannelSuccess(channel, uid);
            }

        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            int value = stats.totalDuration;
            Log.e(tag, "totalDuration ::" + value);
            if (listener != null) {
                listener.onLeaveChannel(value);
            }
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            if (listener != null) {
                listener.onUserOffline(uid);
            }
        }

        @Override
        public void onUserEnableLocalVideo(int uid, boolean enabled) {
            // Calls only super, so this event is not forwarded to the listener; the same holds for
            // onUserMuteVideo.
            super.onUserEnableLocalVideo(uid, enabled);
        }


        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            // Only the log line depends on videoEnabled; the stats go to the listener either way.
            if (videoEnabled) {
                Log.e(tag, "local video bitrat::" + stats.sentBitrate + "  local video frameRate::" + stats.sentFrameRate);
            }
            if (listener != null) {
                listener.onLocalVideoStats(stats.sentBitrate, stats.sentFrameRate);
            }
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            Log.e(tag, "remote video bitrat::" + stats.receivedBitrate + "  remote video frameRate::" + stats.receivedFrameRate);
            if (listener != null) {
                listener.onRemoteVideoStats(stats.receivedBitrate, stats.receivedFrameRate);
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
        public void onWarning(int warn) {
            Log.e(tag, "warn code = " + warn);
            if (listener != null) {
                listener.onWarning(warn);
            }
        }

        @Override
        public void onStreamMessageError(int i, int i1, int error, int i3, int i4) {
            Log.e(tag, " stream message  error code = " + error);
            if (listener != null) {
                // Stream message errors are forwarded through onError with only the error code, so
                // the listener sees them the same way as engine errors.
                listener.onError(error);
            }
        }

        @Override
        public void onUserMuteVideo(int i, boolean b) {
            super.onUserMuteVideo(i, b);
        }

        @Override
        public void onUserEnableVideo(final int uid, final boolean enabled) {
            Log.e(tag, " User Enable Video = " + enabled);
            if (listener != null) {
                listener.onUserEnableVideo(uid, enabled);
            }
        }

        @Override
        public void onClientRoleChanged(int i, int i1) {
            Log.e(tag, " Client Role Changed , oldRole _" + i + ",newRole _" + i1);
            if (listener != null) {
                listener.onClientRoleChanged(i, i1);
            }
        }

        /**
         * @param uid        用户 ID
         * @param txQuality  该用户的上行网络质量
         * @param rxQuality  该用户的下行网络质量
         */
        @Override
        public void onNetworkQuality(final int uid, final int txQuality, final int rxQuality) {
            Log.e(tag, " onNetworkQuality , uid _" + uid + ",该用户的上行网络质量： _" + txQuality + " 该用户的下行网络质量_" + rxQuality);
            if (listener != null) {
                listener.onNetworkQuality(uid, txQuality, rxQuality);
            }
        }

        @Override
        public void onVideoStopped() {
            super.onVideoStopped();
            // Clearing the flag silences the local stats log until enableVideo runs again.
            videoEnabled = false;
            Log.e(tag, "onVideoStopped videoPlay = " + videoEnabled);
        }

        @Override
        public void onStreamMessage(final int uid, final int streamID, final byte[] data) {
            // As in the audio wrapper, the byte array is logged by identity, not by contents.
            Log.e("dev", "onStreamMessage, uid == " + uid + ", data:" + data);
            if (listener != null) {
                listener.onStreamMessage(uid, streamID, data);
            }
        }

    };
}
