/*
 * Singleton facade over one audio engine wrapper, chosen by the engine type. initEngine picks the
 * wrapper, then calls its init, setListener and createEngine in that order. Later join, leave,
 * role and mute calls forward to the wrapper, and the mute calls return -1 when no wrapper exists.
 * release destroys the wrapper and clears both static fields, so the next getInstance and
 * initEngine start over.
 */
package com.sysadex.videolibrary;

import android.content.Context;
import android.util.Log;

import com.sysadex.videolibrary.base.BaseAudioManager;
import com.sysadex.videolibrary.base.agora.AgoraAudioManager;
import com.sysadex.videolibrary.bean.AudioConfigEngine;
import com.sysadex.videolibrary.interfac.OnAudioListener;

/**
 * 音频发送者管理类实现逻辑
 */

public class FSAudioManager {
    private static BaseAudioManager audioManager;
    private final String tag = this.getClass().getSimpleName();
    private static volatile FSAudioManager instance;
    /**
     * This value is copied once, when the class is initialized, so FRtcEngine.setEngineType must
     * be called before this class is first used. If it is null, the switch in initEngine throws
     * NullPointerException.
     */
    private static String engineType = FRtcEngine.getEngineType();
    private OnAudioListener listener;
    private AudioConfigEngine config = new AudioConfigEngine();

    private FSAudioManager() {

    }

    /**
     * 获取单例模式
     */
    public static FSAudioManager getInstance() {
        if (instance == null) {
            synchronized (FSVideoManager.class) {
                if (instance == null) {
                    instance = new FSAudioManager();
                }
            }
        }
        return instance;
    }

    public FSAudioManager init(Context context, OnAudioListener listener) {
        // init overwrites the profile on the default config held in the field and passes that
        // config on.
        config.profile = 1;
        return initEngine(context, config, listener);

    }

    /**
     * 这里决定使用 声网/涂特特 引擎
     *
     * @param context
     */
    public FSAudioManager initEngine(Context context, AudioConfigEngine config, OnAudioListener listener) {
        this.config = config;
        // Only "agora" builds a wrapper, and only when none exists yet. "ttt" and any other value
        // leave audioManager as it was, so if no wrapper existed before, nothing is initialized.
        switch (engineType) {
            case "agora":
                if (audioManager == null) {
                    audioManager = new AgoraAudioManager();
                }
                break;
            case "ttt":
                break;
        }
        if (audioManager != null) {
            audioManager.init(context, this.listener, config);
            // The listener argument is installed after init, so it replaces whatever init stored.
            audioManager.setListener(listener);
            audioManager.createEngine();
        }
        return this;
    }

    /**
     * 加入频道
     *
     * @param roomName
     */
    public FSAudioManager joinRoom(String roomName, int uid) {
        // The join result is dropped so the call can be chained; it appears only in the log.
        joinRoomInternal(roomName, uid);
        return this;
    }

    /**
     * 加入频道
     *
     * @param roomName
     */
    private int joinRoomInternal(String roomName, int uid) {
        // -1 marks that no wrapper exists; otherwise the engine's own join code is logged and
        // returned.
        int code = -1;
        if (audioManager != null) {
            code = audioManager.joinChannel(roomName, uid);
            Log.e(tag, "joinRoom~~~roomName _" + roomName + "~~~ join code_" + code);
        }
        return code;
    }

    /**
     * 离开频道
     */
    public void leaveRoom() {
        if (audioManager != null) {
            audioManager.leaveChannel();
        }
    }

    /**
     * 停止
     */
    public void stop() {
        leaveRoom();
        release();
    }

    /**
     * 设置角色
     *
     * @param role
     */
    public FSAudioManager setClientRole(int role) {
        if (audioManager != null) {
            audioManager.setClientRole(role, "");
        }
        return this;
    }

    /**
     * 开启或者停止本地音频
     *
     * @param muted ：开启或者停止本地音频
     */
    public int muteLocalAudio(boolean muted) {
        if (audioManager != null) {
            return audioManager.muteLocalAudio(muted);
        }
        return -1;
    }

    /**
     * 禁麦
     */
    public int muteAllRemoteAudio() {
        if (audioManager != null) {
            return audioManager.muteAllRemoteAudio(true);
        }
        return -1;
    }

    /**
     * 解除禁麦状态
     */
    public int unmuteAllRemoteAudio() {
        if (audioManager != null) {
            return audioManager.muteAllRemoteAudio(false);
        }
        return -1;
    }

    /**
     * 释放
     */
    public void release() {
        if (audioManager != null) {
            audioManager.destroy();
            audioManager.stopAudioMixing();
            audioManager = null;

        }
        // Clearing the instance means the next getInstance creates a new facade with a fresh
        // default config.
        instance = null;
    }


}
