/*
 * An SVGA image view that starts its animation each time it is attached to a window. Its
 * constructors only pass their arguments on to the parent view.
 */
package com.evmevex.ready.base.widget

import android.content.Context
import android.util.AttributeSet

import com.opensource.svgaplayer.SVGAImageView

class ReadySvageImageView : SVGAImageView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, set: AttributeSet?) : super(context, set)
    constructor(context: Context?, set: AttributeSet?, value: Int) : super(context, set, value)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

}
