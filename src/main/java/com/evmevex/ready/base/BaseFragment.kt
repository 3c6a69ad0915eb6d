package com.evmevex.ready.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.libhttp.HttpManager

/**
 * Base of the app's fragments: the host and application context, the visibility callbacks as
 * the fragment is shown and hidden, and the requests tagged with its class name, cancelled when it
 * is destroyed. A fragment that names a layoutId gets it inflated, then initViews and loadData.
 */
abstract class BaseFragment : Fragment() {

    var hostActivity: Activity? = null
        private set
    var appContext: Context? = null
        private set
    val mActivity: Activity?
        get() = hostActivity
    val mContext: Context?
        get() = appContext

    open val logTag: String
        get() = javaClass.simpleName

    /** The tag of this fragment's requests. */
    val simpleClassName: String
        get() = javaClass.simpleName

    var isViewDestroyed = true
        private set

    open val layoutId: Int
        get() = 0

    open fun initViews() {}

    open fun loadData() {}

    open fun markVisible() {
        onVisible()
    }

    open fun markInvisible() {
        onInvisible()
    }

    open fun onVisible() {}

    open fun onInvisible() {}

    open fun getCachedView(id: Int): View? = view?.findViewById(id)

    open fun clearViewCache() {}

    fun requireView(): View = view ?: throw IllegalStateException("$logTag has no view")

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        hostActivity = activity
        appContext = context?.applicationContext
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (layoutId != 0) inflater.inflate(layoutId, container, false)
        else super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewDestroyed = false
        if (layoutId != 0) {
            initViews()
            loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden && userVisibleHint) markVisible()
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden && userVisibleHint) markInvisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) markInvisible() else markVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewDestroyed = true
    }

    override fun onDestroy() {
        super.onDestroy()
        HttpManager.getInstance().cancelTag(simpleClassName)
    }
}
