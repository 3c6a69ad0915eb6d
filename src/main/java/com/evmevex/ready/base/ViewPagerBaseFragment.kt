/*
 * Base fragment for pages inside a ViewPager. It turns setUserVisibleHint changes into markVisible
 * and markInvisible calls once the fragment's activity has been created, and it caches views
 * looked up by id until onDestroyView empties the cache.
 */
package com.evmevex.ready.base

import android.os.Bundle
import android.view.View

import java.util.HashMap

/**
 * Fragment懒加载基类
 */
abstract class ViewPagerBaseFragment: BaseFragment() {

    /**
     * Stays false until onActivityCreated, so visibility hints that arrive earlier are ignored
     * instead of reaching markVisible before the view exists.
     */
    private var viewCreated = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewCreated = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // 只关注Fragment对用户是否可见，不管生命周期方法的执行
        if (viewCreated) {
            if (isVisibleToUser) {
                markVisible()
            } else {
                markInvisible()
            }
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * The map is created on first use. On a cache miss the current root view is searched. If there
     * is no root view or no match, null is returned and nothing is stored, so later calls search
     * again.
     */
    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }

        var cachedView: View? = viewCache?.get(id)
        if (cachedView == null) {
            cachedView = view?.findViewById<View?>(id) ?: return null
            viewCache?.put(id, cachedView)
        }
        return cachedView
    }

}
