/*
 * Abstract audio engine wrapper. Subclasses implement setup, role, mute and mixing control on top
 * of AudioInterface. destroy defaults to doing nothing, so a wrapper with no engine to tear down
 * does not need to override it.
 */
package com.sysadex.videolibrary.base;

import android.content.Context;

import com.sysadex.videolibrary.bean.AudioConfigEngine;
import com.sysadex.videolibrary.interfac.AudioInterface;
import com.sysadex.videolibrary.interfac.OnAudioListener;

public abstract class BaseAudioManager<T> implements AudioInterface {

    public abstract void init(Context context, OnAudioListener listener, AudioConfigEngine config);

    public abstract void setClientRole(int role, String key);

    public void destroy() {

    }

    public abstract int muteLocalAudio(boolean stop);

    public abstract void setListener(OnAudioListener listener);

    public abstract int muteAllRemoteAudio(boolean mute);

    public abstract boolean stopAudioMixing();
}
