package com.evmevex.ready.chat.utils;

import com.evmevex.ready.R;

import java.util.LinkedHashMap;

/**
 * Maps bracketed tokens found in chat text to emotion resources.
 */
public class EmotionUtils {
  // 微笑、撇嘴、色、发呆、得意、流泪、害羞、闭嘴、睡、大哭、尴尬、发怒、调皮、呲牙、惊讶、难过、酷、冷汗、抓狂、吐、偷笑、可爱、白眼、傲慢、饥饿、困、惊恐、流汗、憨笑、大兵、奋斗、咒骂
  public static LinkedHashMap<String, Integer> emotionResIds = new LinkedHashMap<String, Integer>();
  static {
    emotionResIds.put("[微笑]", R.mipmap.emotion_1);
    emotionResIds.put("[撇嘴]", R.mipmap.emotion_2);
    emotionResIds.put("[色]", R.mipmap.emotion_3);
    emotionResIds.put("[发呆]", R.mipmap.emotion_4);
    emotionResIds.put("[得意]", R.mipmap.emotion_5);
    emotionResIds.put("[流泪]", R.mipmap.emotion_6);
    emotionResIds.put("[害羞]", R.mipmap.emotion_7);
    emotionResIds.put("[闭嘴]", R.mipmap.emotion_8);
    emotionResIds.put("[睡]", R.mipmap.emotion_9);
    emotionResIds.put("[大哭]", R.mipmap.emotion_10);
    emotionResIds.put("[尴尬]", R.mipmap.emotion_11);
    emotionResIds.put("[发怒]", R.mipmap.emotion_12);
    emotionResIds.put("[调皮]", R.mipmap.emotion_13);
    emotionResIds.put("[呲牙]", R.mipmap.emotion_14);
    emotionResIds.put("[惊讶]", R.mipmap.emotion_15);
    emotionResIds.put("[难过]", R.mipmap.emotion_16);
    emotionResIds.put("[酷]", R.mipmap.emotion_17);
    emotionResIds.put("[冷汗]", R.mipmap.emotion_18);
    emotionResIds.put("[抓狂]", R.mipmap.emotion_19);
    emotionResIds.put("[吐]", R.mipmap.emotion_20);
    emotionResIds.put("[偷笑]", R.mipmap.emotion_21);
    emotionResIds.put("[可爱]", R.mipmap.emotion_22);
    emotionResIds.put("[白眼]", R.mipmap.emotion_23);
    emotionResIds.put("[傲慢]", R.mipmap.emotion_24);
    emotionResIds.put("[饥饿]", R.mipmap.emotion_25);
    emotionResIds.put("[困]", R.mipmap.emotion_26);
    emotionResIds.put("[惊恐]", R.mipmap.emotion_27);
    emotionResIds.put("[流汗]", R.mipmap.emotion_28);
    emotionResIds.put("[憨笑]", R.mipmap.emotion_29);
    emotionResIds.put("[大兵]", R.mipmap.emotion_30);
    emotionResIds.put("[奋斗]", R.mipmap.emotion_31);
    emotionResIds.put("[咒骂]", R.mipmap.emotion_32);
  }

  /**
   * Maps each game token to an SVGA animation file name.
   */
  public static LinkedHashMap<String, String> gameEmotionSvga = new LinkedHashMap<String, String>();

  static {
    gameEmotionSvga.put("[game_emotion_seduce]", "seduce.svga");
    gameEmotionSvga.put("[game_emotion_happy]", "happy.svga");
    gameEmotionSvga.put("[game_emotion_angry]", "angry.svga");
    gameEmotionSvga.put("[game_emotion_sad]", "sad.svga");
    gameEmotionSvga.put("[game_emotion_like]", "like.svga");
  }
  /**
   * Uses the same keys as gameEmotionSvga with a _big file. Add or remove a token in both maps
   * together.
   */
  public static LinkedHashMap<String, String> gameEmotionBigSvga = new LinkedHashMap<String, String>();
  static {
    gameEmotionBigSvga.put("[game_emotion_seduce]", "seduce_big.svga");
    gameEmotionBigSvga.put("[game_emotion_happy]", "happy_big.svga");
    gameEmotionBigSvga.put("[game_emotion_angry]", "angry_big.svga");
    gameEmotionBigSvga.put("[game_emotion_sad]", "sad_big.svga");
    gameEmotionBigSvga.put("[game_emotion_like]", "like_big.svga");
  }
}
