/*
 * Builds a sectioned country picker as one flat RecyclerView list: a global row, a location title
 * with the current user's entry, a hot title with hot countries, and an other title with the rest.
 * Section rows are found by position arithmetic, so otherTitlePosition must move whenever the hot
 * list changes. getItemViewType, onBindViewHolder and bindItem all read it. Taps on the global and
 * country rows go to the OnItemClickCallBack passed in.
 */
package com.evmevex.ready.rank.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.DpUtil
import com.evmevex.ready.login.adapter.SelectCountryAdapter2
import com.evmevex.ready.login.adapter.SelectCountryItemHolder
import com.evmevex.ready.login.adapter.SelectCountryTitleHolder
import com.evmevex.ready.login.bean.CountryBean

//选择国家Adapter
class SelectCountryAdapter(ctx: Activity, callBack: SelectCountryAdapter2.OnItemClickCallBack) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Position of the Other title, which sits right after the hot rows: 4 plus the hot count.
     */
    private var otherTitlePosition = 4
    private val currentList = ArrayList<CountryBean>()
    private val hotList = ArrayList<CountryBean>()
    private val otherList = ArrayList<CountryBean>()
    var activity: Activity = ctx
    var callBack: SelectCountryAdapter2.OnItemClickCallBack = callBack

    /**
     * Each list starts with one placeholder entry so its title is followed by a row; with these
     * the list has 7 rows and otherTitlePosition becomes 5.
     */
    init {
        addCurrentUser()
        hotList.add(CountryBean("",""))
        otherList.add(CountryBean("",""))
    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 is the global row, 1 a title and 2 a country row; onBindViewHolder checks the
        // same positions, so the two must change together.
        var type = 2
        when (position) {
            0 -> type = 0
            1 -> type = 1
            3 -> type = 1
            otherTitlePosition -> type = 1
        }
        return type

    }

    //添加当前用户国家地区和国籍
    fun addCurrentUser() {
        val country: String? = Ready.getInstance()?.user?.country
        val nation: String? = Ready.getInstance()?.user?.nation
        val countryBean = CountryBean(country, nation)
        currentList.add(countryBean)
        // After the first call the list holds one entry, giving 1 + 3 + 1 = 5, the same value
        // setHotList computes for one hot row.
        otherTitlePosition = currentList.size + 3 + 1
        notifyDataSetChanged()
    }

    //设置热门地区数据
    fun setHotList(list: ArrayList<CountryBean>) {
        // An empty list is ignored, so the earlier hot rows, possibly the placeholder, stay.
        if (list.isEmpty()) {
            return
        }
        hotList.clear()
        hotList.addAll(list)
        // With 2 hot countries the hot rows are positions 4 and 5, and the Other title moves to 6.
        otherTitlePosition = 3 + hotList.size + 1
        notifyDataSetChanged()

    }

    //设置其他地区数据
    fun setOtherList(list: ArrayList<CountryBean>) {
        if (list.isEmpty()) {
            return
        }
        otherList.clear()
        otherList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder: ViewHolder
        viewHolder = createViewHolder(viewType)
        return viewHolder
    }

    override fun getItemCount(): Int {
        // Five fixed rows (the global row, three titles and the current user row) plus both lists;
        // with 2 hot and 3 other countries that is 10 rows, indices 0 to 9.
        return 5 + hotList.size + otherList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (position) {
            // The global row needs no binding; its holder sets its click handler when created.
            0 -> {
            }
            1 -> bindTitle(holder, position)
            3 -> bindTitle(holder, position)
            otherTitlePosition -> bindTitle(holder, position)
            else -> bindItem(holder, position)
        }
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        when (position) {
            2 -> {
                val itemHolder = holder as SelectCountryItemHolder
                itemHolder.bindData(currentList[0])
            }
            else -> {
                val itemHolder = holder as SelectCountryItemHolder
                // Titles at 3 and otherTitlePosition never reach bindItem, so this range covers
                // the hot rows from 4 up to the title; position 5 with two hot countries maps to
                // hotList[1].
                if (position in 3..otherTitlePosition) {
                    val pos = position - 3 - 1
                    itemHolder.bindData(hotList[pos])

                } else {
                    // Rows after the Other title are counted from zero: with otherTitlePosition 6,
                    // position 7 reads otherList[0].
                    val pos = position - otherTitlePosition - 1
                    itemHolder.bindData(otherList[pos])

                }
            }
        }
    }


    /**
     * 当前位置、热门、其他标题
     */
    private fun bindTitle(holder: ViewHolder, position: Int) {
        // Only called for positions 1, 3 and otherTitlePosition; any other position leaves imgId
        // and title null, and the !! checks throw.
        val titleHolder = holder as SelectCountryTitleHolder
        var imgId: Int? = null
        var title: String? = null
        var needBlank = false
        when (position) {
            1 -> {
                imgId = R.drawable.activity_selecet_country_yellow
                title = activity.getString(R.string.SelectCountryPage_Location)
                needBlank = true
            }
            3 -> {
                imgId = R.drawable.activity_selecet_country_red
                title = activity.getString(R.string.SelectCountryPage_Hot)
                needBlank = true
            }
            otherTitlePosition -> {
                imgId = R.drawable.activity_selecet_country_blue
                title = activity.getString(R.string.SelectCountryPage_Other)
                needBlank = true
            }
        }
        titleHolder.bind(imgId!!, title!!, needBlank!!)
    }

    companion object

    private fun createViewHolder(viewType: Int): ViewHolder {
        val viewHolder: ViewHolder
        when (viewType) {
            0 -> {
                // Inflating with a null parent drops the layout root's own layout params, so a
                // match-parent width and a 50dp height are set by hand; title rows get no params
                // here.
                val view = LayoutInflater.from(activity).inflate(
                    R.layout.item_select_country_global,
                    null
                )
                val layoutParams =
                    AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dpToPx(50))
                view.layoutParams = layoutParams
                viewHolder = SelectCountryGlobal(view, callBack)
            }
            1 -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.item_select_country_title, null)
                viewHolder = SelectCountryTitleHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.item_select_country, null)
                val layoutParams =
                    AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dpToPx(50))
                view.layoutParams = layoutParams
                viewHolder = SelectCountryItemHolder(view, callBack)
            }

        }
        return viewHolder

    }

    /**
     * Tapping anywhere on the global row reports a CountryBean with "global" as both values.
     */
    class SelectCountryGlobal(view: View, callback: SelectCountryAdapter2.OnItemClickCallBack) :
        RecyclerView.ViewHolder(view) {
        var callback: SelectCountryAdapter2.OnItemClickCallBack = callback

        init {
            view.setOnClickListener {
                val bean = CountryBean("global", "global")
                this.callback.onItemClick(bean)
            }
        }


    }
}
