/*
 * Records microphone audio into AMR-NB files under an app-specific external directory and reports
 * progress through one listener. The constructor fixes the directory; startRecording checks
 * recording access through CheckPermissionUtils, picks the output path from fileName or a
 * timestamp, starts the MediaRecorder and begins a 100 ms amplitude poll on a Handler.
 * stopRecording or cancelRecording then tears the recorder down: stop hands the duration and path
 * to the listener, while cancel deletes the file. The listener must be set before startRecording,
 * because the unavailable, exception and finish paths call it directly.
 */
package com.evmevex.ready.chat.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioRecoderUtils {
  private final String tag = getClass().getSimpleName();
  private MediaRecorder recorder;

  private static String recordDirSuffix = "/IM_Voide/";
  private String fileName;
  private String outputPath;

  private long stopTime;
  private long startTime;

  /**
   * The name is given without extension, since ".amr" is appended; a null or empty name falls back
   * to a timestamp, and the value stays set for later recordings.
   */
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  private String saveDir;
  private Context context;

  public AudioRecoderUtils(Context context) {
    this.context = context;
    // The suffix begins and ends with a slash, so file names can be appended to saveDir directly.
    this.saveDir = context.getExternalFilesDir("").getAbsolutePath() + recordDirSuffix;
    File dir = new File(saveDir);
    if (!dir.exists()) {
      dir.mkdirs();
    }
  }

  public String getSaveDir() {
    return saveDir;
  }

  /**
   * 开始录音 使用amr格式
   *
   */
  public void startRecording() {
    if (!CheckPermissionUtils.hasRecordPermission(context)) {
      listener.onRecordUnavailable();
      return;
    }
    // A recorder that already exists is reused; stop, cancel and a failed start all null it, so
    // the next start builds a new one.
    if (recorder == null) {
      recorder = new MediaRecorder();
    }
    try {
      // 设置麦克风
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
      // For example, fileName "a1" gives saveDir + "a1.amr"; otherwise the name is the 14-digit
      // timestamp from getFileTimestamp.
      if (!TextUtils.isEmpty(fileName)) {
        this.outputPath = saveDir + fileName + ".amr";
      } else {
        this.outputPath = saveDir + getFileTimestamp() + ".amr";
      }
      File file = new File(outputPath);
      // An existing file with the same path is deleted first, so the new recording replaces it.
      if (file.exists()) {
        file.delete();
      }
      recorder.setOutputFile(outputPath);
      // 10 * 60 * 1000 = 600000 ms caps one recording at ten minutes.
      recorder.setMaxDuration(10 * 60 * 1000);
      recorder.prepare();
      recorder.start();
      // startTime is taken after start() and is the base for both the final duration and the
      // elapsed time sent with amplitude updates.
      startTime = System.currentTimeMillis();
      pollAmplitude();
      Log.e("fan", "startTime" + startTime);
    } catch (Exception e) {
      // On any setup failure the recorder is released and nulled, and the listener gets
      // onRecordException instead of a finish callback.
      recorder.release();
      recorder = null;
      listener.onRecordException();
      e.printStackTrace();
    }
  }

  /**
   * 停止录音
   * @return 录音时长（毫秒）
   */
  public long stopRecording() {
    // Returns 0 with no callback when nothing is recording.
    if (recorder == null) {
      return 0;
    }
    stopTime = System.currentTimeMillis();
    recorder.setOnErrorListener(null);
    recorder.setPreviewDisplay(null);
    try {
      // stop() can throw, for example when called right after start; it is caught so that reset
      // and release still run.
      recorder.stop();
    } catch (Exception e) {
      e.printStackTrace();
    }
    recorder.reset();
    recorder.release();
    recorder = null;
    // Duration is wall-clock milliseconds: start 1000 and stop 4500 give 3500.
    int time = (int) (stopTime - startTime);
    Log.e(tag, "total time == " + time);
    listener.onRecordFinished(time, outputPath);
    // Clearing the path keeps a later cancelRecording from deleting the finished file.
    this.outputPath = "";
    return time;
  }

  /**
   * 取消录音
   */
  public void cancelRecording() {
    try {
      if (recorder != null) {
        try {
          recorder.stop();
        } catch (Exception e) {
          e.printStackTrace();
        }
        recorder.reset();
        recorder.release();
        recorder = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Removes the partial file of the cancelled recording.
    if (!TextUtils.isEmpty(outputPath)) {
      File file = new File(outputPath);
      if (file.exists()) {
        file.delete();
      }
      outputPath = "";
    }
  }

  private OnAudioStatusUpdateListener listener;

  public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
    this.listener = listener;
  }

  /**
   * 录音状态及音量变化回调
   *
   */
  public interface OnAudioStatusUpdateListener {
    void onRecordUnavailable();

    void onAmplitudeUpdate(double amplitude,long time);

    void onRecordFinished(int audioLength, String filePath);

    void onRecordException();
  }

  /**
   * With a reference of 1 the ratio equals the raw maximum amplitude.
   */
  private int referenceAmplitude = 1;// reference amplitude
  private final Handler handler = new Handler();

  private Runnable pollRunnable = new Runnable() {
    @Override
    public void run() {
      pollAmplitude();
    }
  };
  private int pollInterval = 100;

  /**
   * getMaxAmplitude gives the peak since the last call; a peak of 1000 gives 20 * log10(1000) = 60
   * dB. A ratio of 1 or less sends no update, but polling goes on. It reposts itself every 100 ms
   * until the recorder is null.
   */
  private void pollAmplitude() {
    if (recorder!= null) {
      double ratio = (double)recorder.getMaxAmplitude()/ referenceAmplitude;
      Log.e(tag,"ratio ==" + ratio);
      if(ratio>1) {
        double db = 20 * Math.log10(ratio);
        if(listener!=null) {
          listener.onAmplitudeUpdate(db,System.currentTimeMillis()-startTime);
        }
      }
      handler.postDelayed(pollRunnable, pollInterval);
    }
  }

  /**
   * 获取当前系统时间的字符串
   *
   */
  public String getFileTimestamp() {
    // One-second resolution, so two recordings started in the same second share a name and the
    // second replaces the first.
    return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
  }

}
