/*
 * Queries the device's external image store through a support-library CursorLoader and passes the
 * file paths to a callback as ImageBean objects. Construction stores the callback and starts
 * loader 0 on the activity's LoaderManager. onCreateLoader builds the query, and onLoadFinished
 * turns each delivered cursor into a list.
 */
package com.evmevex.ready.login.imagepicker

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.support.v4.app.LoaderManager
import android.support.v4.content.CursorLoader
import android.support.v4.content.Loader
import android.text.TextUtils
import com.evmevex.ready.Ready
import com.evmevex.ready.login.bean.ImageBean

class LocalImageLoader(ctx: FragmentActivity, callBack: OnLoadFinishCallBack) : LoaderManager.LoaderCallbacks<Cursor> {

    interface OnLoadFinishCallBack {
        fun onImagesLoaded(images: List<ImageBean>)
    }

    private val projection: Array<String> = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED)
    private var callBack: OnLoadFinishCallBack? = null

    init {
        // callBack is assigned first, since initLoader may deliver a result synchronously.
        this.callBack = callBack
        ctx.supportLoaderManager.initLoader(0, null, this)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        handleCursor(loader, data)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Reads only the file path and date-added columns, sorted by date added in descending
        // order, so the newest images come first.
        return CursorLoader(Ready.getApplication()!!, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, projection[1] + " DESC")
    }

    private fun handleCursor(loader: Loader<Cursor>, cursor: Cursor?) {
        val list = arrayListOf<ImageBean>()
        // A null cursor still produces a callback with an empty list, so the caller gets a result
        // either way.
        if (cursor == null) {
            callBack?.onImagesLoaded(list)
            return
        }
        // Rewinds before the loop, because the same cursor may be delivered again after an earlier
        // pass left it at the end.
        cursor.moveToPosition(-1)
        while (cursor.moveToNext()) {
            val imagePath = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]))
            if (TextUtils.isEmpty(imagePath)) continue
            val image = ImageBean(imagePath)
            list.add(image)
        }
        callBack?.onImagesLoaded(list)

    }


    override fun onLoaderReset(loader: Loader<Cursor>) {

    }

}
