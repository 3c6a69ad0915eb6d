/*
 * Probes recording access by opening an AudioRecord at 44100 Hz, stereo, 16-bit PCM and trying to
 * start it and read from it. The configuration lives in public static fields, and bufferSize is
 * overwritten on every call.
 */
package com.evmevex.ready.chat.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 检测是否有录音权限
 */
public class CheckPermissionUtils {

  public static int audioSource = MediaRecorder.AudioSource.MIC;
  public static int sampleRate = 44100;
  public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;// 立体声
  public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
  public static int bufferSize = 0;

  public static boolean hasRecordPermission(Context context) {
    bufferSize = 0;
    boolean granted = true;

    // Minimum buffer size for that rate, channel and format, passed straight to the AudioRecord.
    bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
    // 测试是否可以获取录音机
    AudioRecord audioRecord =
        new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);

    try {
      // Throws IllegalStateException when the AudioRecord did not initialize; the state checks
      // below decide the result either way.
      audioRecord.startRecording();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
    // 根据录音机状态检测
    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING
        || audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
      granted = true;
    } else {
      granted = false;
    }

    // STOPPED also counts as denied, so only RECORDSTATE_RECORDING passes this stage.
    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
      granted = false;
    }

    if (granted) {
      // 检测是否在录制状态
      int recordState = 0;
      byte[] data = new byte[1024];
      // 检查读取的数据
      int size = audioRecord.read(data, 0, data.length);
      if (size == AudioRecord.ERROR_INVALID_OPERATION) {
        recordState = size;
      } else if (size > 0) {
        recordState = 1;
      }
      if (recordState <= 0) {
        granted = false;
      } else {
        // Success path stops and releases here; every denied path releases at the block below.
        audioRecord.stop();
        audioRecord.release();
      }
    }

    if (!granted) {
      audioRecord.release();
    }

    return granted;
  }
}
