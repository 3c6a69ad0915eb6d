/*
 * Shows gallery images as a grid of square cells and opens the crop screen for a tapped image.
 * setImages replaces the whole list and redraws it. onCreateViewHolder builds a bare ImageView
 * sized to a quarter of the usable screen width, and onBindViewHolder loads the image at that size
 * and attaches the tap handler.
 */
package com.evmevex.ready.login.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import com.evmevex.ready.R
import com.evmevex.ready.base.utils.DeviceUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.login.CropImageActivitiy
import com.evmevex.ready.login.bean.ImageBean
import java.io.File

class SelectImageAdapter(val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val images = ArrayList<ImageBean>()
    private var itemSize: Int = 0

    fun setImages(list: List<ImageBean>) {
        images.clear()
        images.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Cell size is worked out once, when the first holder is created, and then reused; e.g.
        // width 1080, recycler padding 10 and item padding 5 give (1080 - 20 - 40) / 4 = 255 px.
        if (itemSize == 0) {
            val recyclerPadding = activity.resources.getDimensionPixelSize(R.dimen.select_image_recyler_padding)
            val itemPadding = activity.resources.getDimensionPixelSize(R.dimen.select_image_item_padding)
            itemSize = (DeviceUtil.getScreenWidth() - recyclerPadding * 2 - itemPadding * 2 * 4) / 4
        }
        val imageView = ImageView(activity)
        imageView.setBackgroundResource(R.color.transparent_half)
        imageView.layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
        return SelectImageHolder(imageView)
    }

    override fun getItemCount(): Int = images.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val selectImageHolder = holder as SelectImageHolder
        val url = images[position].path
        ImageUtil.displayOverrideSize(url, selectImageHolder.getImageView(), itemSize, itemSize)
        selectImageHolder.getImageView().setOnClickListener {
            val path = images[position].path
            val file = File(path)
            // The crop screen opens only if the file is still on disk, so a tap on a path whose
            // file is gone does nothing.
            if (file.exists()) {
                CropImageActivitiy.start(activity, images[position].path, 1223)
            }
        }
    }
}
