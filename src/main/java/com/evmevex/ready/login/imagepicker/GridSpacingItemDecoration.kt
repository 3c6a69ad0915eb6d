/*
 * Adds spacing on both sides of every grid item and double spacing above every item past the first
 * row; e.g. with spanCount 4 and spacing 8, position 5 gets 8 left, 8 right and 16 top.
 */
package com.evmevex.ready.login.imagepicker

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) // item position
        val column = position % spanCount // item column
        outRect.left = spacing
        outRect.right = spacing
        if(position >= spanCount){
            outRect.top = spacing *2 // item top
        }
    }
}
