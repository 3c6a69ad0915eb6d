/*
 * Holds one grid cell whose root view is itself the ImageView, which getImageView casts and
 * returns.
 */
package com.evmevex.ready.login.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

class SelectImageHolder(itemView: View):RecyclerView.ViewHolder(itemView) {

    fun getImageView():ImageView{
        return itemView as ImageView
    }
}
