/*
 * Shows an image-only activity. onDoingsLoaded parses the JSON into PicDoingsBean, stores its
 * jumpType, loads the image from the URL RequestUrlUtil builds from bean.img into iv_image, and
 * wires tv_do to navigateByJumpType. iv_image and tv_do are synthetic view references, so they
 * resolve against the view returned by onCreateView.
 */
package com.evmevex.ready.doings.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSON
import com.evmevex.ready.R
import com.evmevex.ready.base.ImageLoadCallBack
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.jsonbean.PicDoingsBean

import kotlinx.android.synthetic.main.pic_doings_fragment.*

class PicDoingsFragment : BaseDoingsFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pic_doings_fragment, null)
    }

    override fun onDoingsLoaded(data: String) {
        // An empty payload leaves the image unset and the button without a listener.
        if (data.length == 0) {
            return
        }
        val bean = JSON.parseObject(data, PicDoingsBean::class.java)
        jumpType = bean.jumpType
        ImageUtil.loadImage(RequestUrlUtil.getSystemResourceUrl(bean.img), iv_image, object : ImageLoadCallBack {
            override fun onLoadStart() {}
            override fun onLoadSuccess() {}

            // On a failed load the placeholder icon is shown instead.
            override fun onLoadFailed() {
                iv_image?.setImageResource(R.mipmap.icon_placeholder)
            }
        })
        tv_do.setOnClickListener{
            navigateByJumpType()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
