/*
 * Reads a whole file into one buffer sized by its length and encodes it, or decodes a string and
 * writes the bytes to a path, replacing any existing file.
 */
package com.evmevex.ready.chat.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Converts whole files to and from Base64 strings with android.util.Base64 (lines of 76 characters).
 */
public class Base64ToFile {
  /**
   * 音频文件转Base64字符串
   *
   * @param filePath
   * @return
   */
  public static String encodeFileToBase64(String filePath) {
    File file = new File(filePath);
    FileInputStream inputFile = null;
    try {
      inputFile = new FileInputStream(file);
      // The buffer is sized from file.length() cast to int and filled by a single read.
      byte[] buffer=new byte[(int)file.length()];
      inputFile.read(buffer);
      inputFile.close();
      return Base64.encodeToString(buffer, Base64.DEFAULT);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }catch (IOException e){
      e.printStackTrace();
    }finally {
      try {
        if(inputFile!=null){
          inputFile.close();
       }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // A missing file and a read failure both end here, so callers get "" for a failure as well as
    // for an empty file.
    return "";
  }

  /**
   * Base64字符串转音频文件
   *
   * @param base64String
   * @param filePath
   * @throws Exception
   */
  public static void decodeBase64ToFile(String base64String, String filePath) throws Exception {
    // Decoding happens before the output stream opens, so malformed input throws without creating
    // the file; the stream is closed in finally even if writing fails.
    byte[] data = Base64.decode(base64String, Base64.DEFAULT);
    FileOutputStream output = new FileOutputStream(filePath);
    try {
      output.write(data);
    } finally {
      output.close();
    }
  }
}
