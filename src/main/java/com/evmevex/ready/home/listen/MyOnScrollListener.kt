/*
 * Turns RecyclerView scroll events into simpler callbacks. When scrolling settles, it computes the
 * first and last visible adapter positions for linear, grid or staggered layouts and passes them
 * to the abstract onRangeChanged. On every scroll step it reports reaching the top, reaching the
 * bottom, or the scroll direction through hooks that default to no-ops.
 */
package com.evmevex.ready.home.listen

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

import com.evmevex.ready.base.utils.LogUtils

abstract class MyOnScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Stays {0, 0} when the layout manager is null or none of the three types, so
            // onRangeChanged still fires with 0 and 0.
            var range = intArrayOf(0, 0)
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                range = getLinearRange(layoutManager)
            } else if (layoutManager is GridLayoutManager) {
                range = getGridRange(layoutManager)
            } else if (layoutManager is StaggeredGridLayoutManager) {
                range = getStaggeredRange(layoutManager)
            }
            LogUtils.logInfo("range:" + range[0] + "to" + range[1])
            onRangeChanged(range[0], range[1])
        }
    }


    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        LogUtils.logInfo("onScrolled: dx===" + dx + "dy ===" + dy)
        // Checks run in order and one hook at most fires per event: the top edge wins over the
        // bottom, so content too short to scroll either way reports top, and direction hooks fire
        // only away from both edges with non-zero dy.
        if (!recyclerView.canScrollVertically(-1)) {
            onReachTop()
        } else if (!recyclerView.canScrollVertically(1)) {
            onReachBottom()
        } else if (dy < 0) {
            onScrollUp()
        } else if (dy > 0) {
            onScrollDown()
        }
    }

    private fun getLinearRange(layoutManager: LinearLayoutManager): IntArray {
        return intArrayOf(
            layoutManager.findFirstVisibleItemPosition(),
            layoutManager.findLastVisibleItemPosition()
        )
    }

    private fun getGridRange(layoutManager: GridLayoutManager): IntArray {
        return intArrayOf(
            layoutManager.findFirstVisibleItemPosition(),
            layoutManager.findLastVisibleItemPosition()
        )
    }

    private fun getStaggeredRange(layoutManager: StaggeredGridLayoutManager): IntArray {
        // One slot per span, since a staggered grid reports a first and last visible position for
        // each span.
        val firstVisibleItems = IntArray(layoutManager.spanCount)
        val lastVisibleItems = IntArray(layoutManager.spanCount)
        layoutManager.findFirstVisibleItemPositions(firstVisibleItems)
        layoutManager.findLastVisibleItemPositions(lastVisibleItems)
        return mergeRange(firstVisibleItems, lastVisibleItems)
    }

    /**
     * Takes the smallest first position that is not NO_POSITION and the largest last position;
     * NO_POSITION is -1, so the max passes over it. For first {4, -1, 2} and last {9, 7, 11} the
     * result is {2, 11}.
     */
    private fun mergeRange(firstVisibleItems: IntArray, lastVisibleItems: IntArray): IntArray {
        var first = firstVisibleItems[0]
        var last = lastVisibleItems[0]
        val firstSize = firstVisibleItems.size

        for (index in 1 until firstSize) {
            if (firstVisibleItems[index] != RecyclerView.NO_POSITION &&
                (first == RecyclerView.NO_POSITION || first > firstVisibleItems[index])) {
                first = firstVisibleItems[index]
            }
        }

        val lastSize = lastVisibleItems.size

        for (index in 1 until lastSize) {
            if (last < lastVisibleItems[index]) {
                last = lastVisibleItems[index]
            }
        }

        return intArrayOf(first, last)
    }

    abstract fun onRangeChanged(first: Int, end: Int)

    open fun onReachTop() {}

    open fun onReachBottom() {}

    open fun onScrollUp() {}

    open fun onScrollDown() {}
}
