/*
 * Builds the storage paths the app reads and writes: a cached root taken from the application's
 * files directory, with folders for games, game background images and flags under it. It also
 * gives documents and pictures folders in app-specific external storage. Every root-based getter
 * returns null until the root resolves, then appends a fixed subpath, so callers must handle null.
 * The documents and pictures getters do not use the cached root.
 */
package com.evmevex.ready.base.utils

import android.os.Build
import android.os.Environment
import android.text.TextUtils
import com.evmevex.ready.Ready

class SdcardUtil {

    companion object {
        /**
         * Shared by all getters; once non-empty it is returned as is, so a later unmount does not
         * clear it.
         */
        private var rootPath: String? = null

        // Resolves the app's files directory once, when external storage is mounted
        private fun resolveRootPath(): String? {
            // If storage is not mounted, the cached value, possibly null, is returned unchanged
            // and the next call tries again.
            if (TextUtils.isEmpty(rootPath) && Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                rootPath = Ready.getApplication()?.filesDir?.path
                Logger.log("SdcardUtil root path = $rootPath")
            }
            return rootPath
        }

        fun getRootPath(): String? = resolveRootPath()

        /**
         * The game's start page: the local game server takes its absolute path as the URI.
         */
        fun getGamePath(type: Int): String? = getGameIndexPath(type)

        fun getGamesPath(): String? {
            return if (TextUtils.isEmpty(resolveRootPath())) null else "${resolveRootPath()}/games/"
        }

        fun getGameBackImagesPath(): String? {
            return if (TextUtils.isEmpty(resolveRootPath())) null else "${resolveRootPath()}/gameBackImages/"
        }

        fun getGameIndexPath(type: Int): String? {
            // With type 3 and root /data/x/files this gives /data/x/files/games/3/index.html, the
            // same string getGamePath returns.
            return if (TextUtils.isEmpty(resolveRootPath())) null else "${resolveRootPath()}/games/$type/index.html"
        }

        fun getGameDirPath(type: Int): String? {
            return if (TextUtils.isEmpty(resolveRootPath())) null else "${resolveRootPath()}/games/$type/"
        }

        fun getFlagsPath(): String? {
            return if (TextUtils.isEmpty(resolveRootPath())) null else "${resolveRootPath()}/flags/"
        }

        /**
         * 将相关数据放在这个路径下面===getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
         */
        fun getDocumentsPath(): String? {
            // From KitKat on, the platform call gives the folder and may return null. Earlier
            // releases get the same layout built by hand under the external storage directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return Ready.getApplication()?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.path
            }
            return Environment.getExternalStorageDirectory().path + "/Android/data/" + Ready.getApplication()?.packageName + "/files/Documents"
        }

        /**
         * 将相关数据放在这个路径下面===getExternalFilesDir(Environment.DIRECTORY_PICTURES)
         */
        fun getPicturesPath(): String? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return Ready.getApplication()?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path
            }
            return Environment.getExternalStorageDirectory().path + "/Android/data/" + Ready.getApplication()?.packageName + "/files/Pictures"
        }
    }
}
