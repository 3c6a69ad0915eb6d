/*
 * Shows a consecutive-recharge activity whose list, header and footer are attached up front in
 * onCreateView, with awardList as the adapter's list. onDoingsLoaded replaces awardList with the
 * parsed taskAwardList, sets the adapter's currentDayIndex to the completed count and writes a
 * styled day count into the header. The footer button opens RechargeActivity. lastBalance holds
 * the diamond count seen when the view was created, and onResume compares against it so that a
 * larger balance on return triggers requestDoings.
 */
package com.evmevex.ready.doings.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.ReadyTypefaceSpan
import com.evmevex.ready.doings.adapter.RechargeDoingsAdapter
import com.evmevex.ready.jsonbean.RechargeDoingsBean
import com.evmevex.ready.recharge.ui.RechargeActivity

class RechargeDoingsFragment : BaseDoingsFragment() {
    private var recyclerView: RecyclerView? = null
    private var headerView: View? = null
    private var footerView: View? = null
    private var rechargeData: RechargeDoingsBean? = null
    private lateinit var doingsAdapter: RechargeDoingsAdapter
    /**
     * Only set in onCreateView, so each later resume with a higher count, e.g. 100 at creation and
     * 120 now, calls requestDoings again.
     */
    private var lastBalance: Long = 0
    private val awardList: MutableList<RechargeDoingsBean.TaskAwardListBean> = ArrayList()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        lastBalance = Ready.getInstance()?.user?.diamondCount!!
        recyclerView = hostActivity?.let { RecyclerView(it) }
        initViews(inflater)
        return recyclerView
    }

    override fun onResume() {
        super.onResume()
        val reader = Ready.getInstance()?.user
        val diamondCount = reader?.diamondCount!!
        // Reload when the balance grew since the view was created
        if (diamondCount > lastBalance) {
            requestDoings()
        }
    }

    private fun initViews(inflater: LayoutInflater) {
        recyclerView?.layoutParams = ViewGroup.LayoutParams(-1, -1)
        headerView = inflater.inflate(R.layout.recharge_doings_header, null)
        footerView = inflater.inflate(R.layout.recharge_doings_footer, null)
        recyclerView?.layoutManager = LinearLayoutManager(hostActivity)
        // The adapter is built before any data arrives, so onDoingsLoaded only has to refresh
        // awardList and notify.
        doingsAdapter = hostActivity?.let { RechargeDoingsAdapter(it, awardList) }!!
        recyclerView?.adapter = doingsAdapter
        doingsAdapter.addHeaderView(headerView)
        doingsAdapter.addFooterView(footerView)
    }

    override fun onDoingsLoaded(data: String) {
        if (data.length == 0) {
            return
        }
        rechargeData = JSON.parseObject(data, RechargeDoingsBean::class.java)
        // Clearing first means a repeated load replaces the awards rather than appending them; a
        // null list leaves the old entries in place.
        rechargeData?.taskAwardList?.let { awardList.clear(); awardList.addAll(it) }
        doingsAdapter.currentDayIndex = rechargeData?.complete!!
        doingsAdapter.notifyDataSetChanged()
        headerView?.findViewById<TextView>(R.id.tv_title)?.text =
                buildRechargeText(rechargeData?.let { java.lang.String.valueOf(it.complete) }!!)
        footerView?.findViewById<View>(R.id.btn_do)?.setOnClickListener{
            startActivity(Intent(hostActivity, RechargeActivity::class.java))
        }
    }

    private fun buildRechargeText(complete: String): SpannableString {
        // For complete "3", targetStr is " 3 " and the text is "It has been recharged for  3
        // consecutive days.". indexOf returns 26, so characters 26 to 28, the digit and its two
        // spaces, get the number font, the colour #FF7F7F and 1.5x size.
        val targetStr = " $complete "
        val text = "It has been recharged for $targetStr consecutive days."
        val targetIndex = text.indexOf(targetStr)
        val spannableStr = SpannableString(text)
        val typefaceSpan = ReadyTypefaceSpan(Typeface.createFromAsset(appContext?.assets, "number.ttf"))
        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF7F7F"))
        val sizeSpan = RelativeSizeSpan(1.5f)
        // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the span's start join the span, while
        // text inserted at its end does not.
        spannableStr.setSpan(typefaceSpan, targetIndex, targetIndex + targetStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStr.setSpan(colorSpan, targetIndex, targetIndex + targetStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStr.setSpan(sizeSpan, targetIndex, targetIndex + targetStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableStr
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
