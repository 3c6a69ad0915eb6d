/*
 * A country picker list with fixed rows and moving rows. Positions 0 to 3 are the header, the
 * location title, the current-location item and the hot title. The hot items come next, then the
 * other title, then the other items. otherTitlePosition is the only moving boundary, and
 * setHotList must move it whenever the hot count changes. Each list starts with one placeholder
 * item, so the first count is 7. In that first layout the other title sits at 5 and the other
 * placeholder at 6.
 */
package com.evmevex.ready.login.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.AbsListView

import com.evmevex.ready.R
import com.evmevex.ready.base.utils.DpUtil
import com.evmevex.ready.login.bean.CountryBean

class SelectCountryAdapter2(private val ctx: Activity, private val callBack: OnItemClickCallBack) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val HEADER_VIEW_TYPE = 0
        private const val TITLE_VIEW_TYPE = 1
        private const val ITEM_VIEW_TYPE = 2
    }

    /**
     * These four positions never move; only the rows after the hot items do.
     */
    private val headerPosition = 0
    private val locationPosition = 1
    private val locationItemPosition = 2
    private val hotTitlePosition = 3

    /**
     * Starts just after the single placeholder hot row until setHotList sets the real value.
     */
    private var otherTitlePosition = hotTitlePosition + 2

    /**
     * This list always holds exactly one item. Its "location" code makes the item holder draw the
     * location style with a progress bar until a name arrives.
     */
    private val currentList = arrayListOf(CountryBean("location", ""))
    private val hotList = arrayListOf(CountryBean("", ""))
    private val otherList = arrayListOf(CountryBean("", ""))

    interface OnItemClickCallBack {
        fun onItemClick(country: CountryBean)

    }

    /**
     * Position 2, the location item, is not listed here, so it falls through to the item type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == headerPosition) {
            HEADER_VIEW_TYPE
        } else if (position == locationPosition) {
            TITLE_VIEW_TYPE
        } else if (position == hotTitlePosition) {
            TITLE_VIEW_TYPE
        } else if (position == otherTitlePosition) {
            TITLE_VIEW_TYPE
        } else {
            ITEM_VIEW_TYPE
        }
    }


    fun setCurrentCountry(bean: CountryBean) {
        currentList.clear()
        currentList.add(bean)
        // Only row 2 needs refreshing, because the list size stays one.
        notifyItemChanged(locationItemPosition)
    }

    fun setHotList(list: ArrayList<CountryBean>) {
        // An empty list is ignored, so the placeholder stays and otherTitlePosition still matches
        // the hot list size.
        if (list.isEmpty()) {
            return
        }
        hotList.clear()
        hotList.addAll(list)
        //剩余的标题位置
        otherTitlePosition = hotTitlePosition + list.size + 1
        notifyDataSetChanged()
    }

    fun setOtherList(list: ArrayList<CountryBean>) {
        if (list.isEmpty()) {
            return
        }
        otherList.clear()
        otherList.addAll(list)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)!!
    }

    override fun getItemCount(): Int {
        // The constant 4 counts the header and the three titles. With 3 hot and 5 other countries
        // the total is 4 + 1 + 3 + 5 = 13, covering positions 0 to 12.
        return 1 + 2 + 1 + currentList.size + hotList.size + otherList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            headerPosition -> {
                //HEADER
            }
            locationPosition -> {
                bindTitleHolder(holder, position)
            }
            hotTitlePosition -> {
                bindTitleHolder(holder, position)
            }
            otherTitlePosition -> {
                bindTitleHolder(holder, position)
            }

            else -> {
                bindItemHolder(holder, position)
            }
        }

    }

    /**
     * Each position maps to a list index by subtracting the position of its section title, plus
     * one.
     */
    fun bindItemHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as SelectCountryItemHolder
        if (position == locationItemPosition) {
            itemHolder.bindData(currentList[0])
            return
        }
        // Hot title rows never reach this method, so the range really covers positions 4 up to
        // otherTitlePosition - 1. Position 4 gives index 0.
        if (position in hotTitlePosition..(otherTitlePosition - 1)) {
            val index = position - hotTitlePosition - 1
            itemHolder.bindData(hotList[index])
        } else {
            // With otherTitlePosition 7, position 8 maps to otherList[0].
            val index = position - otherTitlePosition - 1
            itemHolder.bindData(otherList[index])
        }
    }

    fun bindTitleHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val titleHolder = holder as SelectCountryTitleHolder
        var drawRes: Int? = null
        var titleText: String? = null
        var showLine = true
        when (position) {
            locationPosition -> {
                drawRes = R.drawable.activity_selecet_country_yellow
                titleText = ctx.getString(R.string.SelectCountryPage_Location)
                showLine = false
            }
            hotTitlePosition -> {
                drawRes = R.drawable.activity_selecet_country_red
                titleText = ctx.getString(R.string.SelectCountryPage_Hot)
            }
            otherTitlePosition -> {
                drawRes = R.drawable.activity_selecet_country_blue
                titleText = ctx.getString(R.string.SelectCountryPage_Other)
            }
        }
        // Only the three title positions reach this method, and each of them assigns both values.
        titleHolder.bind(drawRes!!, titleText!!, showLine)
    }


    /**
     * Header and item rows get a fixed 50dp height. Title rows keep the layout params their layout
     * inflates with.
     */
    private fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            HEADER_VIEW_TYPE -> {
                val headerView = LayoutInflater.from(ctx).inflate(R.layout.item_select_country_tip, parent, false)
                val params = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp(50))
                headerView.layoutParams = params
                viewHolder = SelectCountryHeadHolder(headerView)
            }
            TITLE_VIEW_TYPE -> {
                val titleView = LayoutInflater.from(ctx).inflate(R.layout.item_select_country_title, parent, false)
                viewHolder = SelectCountryTitleHolder(titleView)
            }
            else -> {
                val itemView = LayoutInflater.from(ctx).inflate(R.layout.item_select_country, parent, false)
                val params = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp(50))
                itemView.layoutParams = params
                viewHolder = SelectCountryItemHolder(itemView, callBack)
            }
        }
        return viewHolder
    }

}
