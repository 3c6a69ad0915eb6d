/*
 * Wraps one shared MediaPlayer for playing audio files, with one play-state listener at a time.
 * getInstance uses double-checked locking on a volatile instance and recreates the player after
 * release() has nulled it, so getInstance must run again before play after a release. play resets
 * and synchronously prepares the player, then reports start; completion and setup failure both
 * reach onPlayCompletion.
 */
package com.evmevex.ready.chat.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class MediaManager {
  private static volatile MediaManager instance;
  private static MediaPlayer mediaPlayer;
  private OnMediaPlayStateListener playStateListener;
  private boolean paused;

  private MediaManager() {
    // Sets the static player field through this; getInstance also recreates it when null.
    this.mediaPlayer = new MediaPlayer();// init
  }

  public static MediaManager getInstance() {
    if (null == instance) {
      synchronized (MediaManager.class) {
        if (null == instance) {
          instance = new MediaManager();
        }
      }
    }
    if (mediaPlayer == null) {
      mediaPlayer = new MediaPlayer();
    }
    return instance;
  }

  public void play(String filePath, OnMediaPlayStateListener listener) {
    playStateListener = listener;
    mediaPlayer.setOnErrorListener(
        new MediaPlayer.OnErrorListener() {

          @Override
          public boolean onError(MediaPlayer mp, int what, int extra) {
            // Resets on a playback error; returning false makes MediaPlayer also call the
            // completion listener.
            mediaPlayer.reset();
            return false;
          }
        });
    try {
      mediaPlayer.reset();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setOnCompletionListener(mediaPlayer -> notifyCompletion(listener, mediaPlayer));
      mediaPlayer.setDataSource(filePath);
      // prepare() blocks until the source is ready.
      mediaPlayer.prepare();
      mediaPlayer.start();
      if (listener != null) {
        listener.onPlayStart(mediaPlayer);
      }
    } catch (Exception e) {
      // A setup failure is reported as a completion; there is no separate error callback.
      mediaPlayer.reset();
      notifyCompletion(listener, mediaPlayer);
    }
  }

  private static void notifyCompletion(
      OnMediaPlayStateListener listener, MediaPlayer mediaPlayer1) {
    if (listener != null) {
      listener.onPlayCompletion(mediaPlayer);
    }
  }

  public void pause() {
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
      paused = true;
    }
  }

  public void stop() {
    if (mediaPlayer != null) {
      // onPlayStop goes to the listener from the most recent play.
      mediaPlayer.stop();
      if (playStateListener != null) {
        playStateListener.onPlayStop(mediaPlayer);
      }
    }
  }

  public void release() {
    if (mediaPlayer != null) {
      // Release drops the player and the listener; getInstance creates a new player on its next
      // call.
      mediaPlayer.release();
      mediaPlayer = null;
      playStateListener = null;
    }
  }

  public boolean isPlaying() {
    if (mediaPlayer == null) {
      return false;
    } else {
      return mediaPlayer.isPlaying();
    }
  }

  public interface OnMediaPlayStateListener {
    void onPlayStart(MediaPlayer mediaPlayer);

    void onPlayCompletion(MediaPlayer mediaPlayer);

    void onPlayStop(MediaPlayer mediaPlayer);
  }
}
