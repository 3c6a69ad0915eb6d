/*
 * Shows a list of award entries in a vertical RecyclerView inside a pager fragment. onAttach
 * copies the "award_list" argument into the awards list, and onViewCreated then gives that same
 * list to PoolRankItemAdapter, so the arguments must be set before the fragment attaches.
 */
package com.evmevex.ready.awardpool.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evmevex.ready.R
import com.evmevex.ready.awardpool.adapter.PoolRankItemAdapter
import com.evmevex.ready.base.ViewPagerBaseFragment
import com.evmevex.ready.jsonbean.AwardPoolTaskDetailBean
import kotlinx.android.synthetic.main.pool_reward_fragment.*

class PoolRewardFragment : ViewPagerBaseFragment() {
    private val awards = mutableListOf<AwardPoolTaskDetailBean.AwardsBean>()
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        val arguments = arguments
        // The list is filled here, before onViewCreated runs, so the adapter built there already
        // sees every award; with no arguments the list stays empty.
        arguments?.let {
            val award = it["award_list"] as ArrayList<AwardPoolTaskDetailBean.AwardsBean>
            awards.addAll(award)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pool_reward_fragment, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv_grade?.layoutManager = LinearLayoutManager(appContext)
        // If appContext is null, no adapter is set and the list stays blank.
        rv_grade?.adapter = appContext?.let { PoolRankItemAdapter(it, awards) }

    }

    companion object {

    }
}
