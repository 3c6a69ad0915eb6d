/*
 * Keeps data version strings in shared preferences through PreferenceHelper and the app context.
 * getGameVersion returns "0" until a value is saved, and clearVersions removes both the game and
 * friends keys.
 */
package com.evmevex.ready.base.cache;

import com.evmevex.ready.Ready;
import com.evmevex.ready.base.utils.PreferenceHelper;

public class DataVersion {
    // 游戏数据版本
    private static final String GAME_VERSION = "game_version";

    // 通讯录版本
    private static final String FRIENDS_VERSION = "friends_version";

    /**
     * Only newsJson is written, under GAME_VERSION.
     */
    public static void saveGameVersion(String alumniIds, String newsJson) {
        PreferenceHelper.putString(Ready.Companion.getContext(), GAME_VERSION, newsJson);
    }

    public static String getGameVersion() {
        return PreferenceHelper.getString(Ready.Companion.getContext(), GAME_VERSION, "0");
    }

    /***
     * 清除所有版本数据
     */
    public static void clearVersions() {
        PreferenceHelper.remove(Ready.Companion.getContext(), GAME_VERSION);
        PreferenceHelper.remove(Ready.Companion.getContext(), FRIENDS_VERSION);
    }


}
