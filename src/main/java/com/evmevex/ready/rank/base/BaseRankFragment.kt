/*
 * Base fragment for ranking pages. It inflates the rank layout, creates a RankService that reports
 * back to this fragment, wires pull-to-refresh to loadData, and then hands UI setup to the
 * subclass through setupViews. Subclasses pass ranking lists to bindHeaderRanks, which fills a
 * three-place podium, and a map keyed by user id to bindMyRank, which fills the current user's
 * row. Every view lookup goes through getCachedView, which stores views by id and falls back to
 * the podium header that bindHeaderRanks saved. The cache is emptied in onDestroyView, and
 * requests tagged with RankService's simple class name are cancelled in onDetach.
 */
package com.evmevex.ready.rank.base

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.libhttp.HttpManager
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.base.ViewPagerBaseFragment
import com.evmevex.ready.base.baseRequest.nav.ExchangeRateUtil
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.jsonbean.AwardPoolRankBean
import com.evmevex.ready.jsonbean.GameShowBean
import com.evmevex.ready.jsonbean.RankingBean
import com.evmevex.ready.personal.ui.PersonalInfoActivity
import com.evmevex.ready.rank.service.RankService

/**
 * Subclasses supply setupViews and loadData. setupViews runs at the end of onViewCreated, after
 * rankService and the refresh listener exist, so it can use both.
 */
abstract class BaseRankFragment : ViewPagerBaseFragment(), RankService.OnRankCallBack {
    /**
     * Adds nothing to the inherited callback behaviour. Any use of the award pool data has to come
     * from an override.
     */
    override fun onAwardPoolRankLoaded(data: AwardPoolRankBean) {
        super.onAwardPoolRankLoaded(data)
    }

    override fun onGameShowLoaded(data: GameShowBean) {
        // Results that arrive while the fragment is not visible are dropped. When it is visible,
        // this base class does nothing with them either.
        if (!isVisible) return
    }

    /**
     * 业务数据
     */
    var rankType: Int = 0      // 列表排名类型
    /**
     * Region filter. Any value other than "global" makes bindMyRank compare it with the current
     * user's country to decide whether the user's row is shown.
     */
    var scope: String? = "global"
    /**
     * Read-only from outside. Nothing in this class adds to it after it is created.
     */
    var rankings: ArrayList<RankingBean>? = ArrayList()
        private set

    /**
     * Stays null until onViewCreated, so any use before the view exists sees null.
     */
    var rankService: RankService? = null
        private set  // 添加私有 setter，防止外部修改


    /**
     * 生命周期
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_rank, container, false)
        LogUtils.logInfo("onCreateView")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new service is built each time the view is created, with this fragment as its
        // callback. appContext!! throws if no context is available at this point.
        rankService = RankService(appContext!!, logTag, this)
        (getCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout).setColorSchemeColors(
            Color.RED,
            Color.BLUE,
            Color.GREEN
        )
        (getCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout).setOnRefreshListener {
            // A refresh only calls loadData. Nothing here stops the spinner, so ending the refresh
            // is left to the subclass's load path.
            loadData()
        }

        // Runs last so that subclass setup sees the service and the refresh colours and listener
        // already in place.
        setupViews()
    }

    override fun onDetach() {
        super.onDetach()
        // The cancel is keyed to RankService's class name rather than to this fragment, and it
        // happens on detach, not in onDestroyView. Requests therefore outlive a view teardown
        // while the fragment stays attached.
        HttpManager.getInstance().cancelTag(RankService::class.java.simpleName)
    }

    /**
     * 子类实现 UI 初始化
     */
    abstract fun setupViews()

    /**
     * 子类实现数据加载
     */
    abstract override fun loadData()

    /**
     * Fills the top-three podium. Only the first three entries are used, in list order. The hint
     * labels come from headerView, while the place views are looked up from the fragment's own
     * view tree, or from headerView while the list has not laid it out yet.
     */
    fun bindHeaderRanks(
        headerView: View,
        data: List<RankingBean>,
        type: Int,
        period: Int
    ) {
        // Stored before any lookup so that getCachedView can find podium views in this header when
        // the fragment's own tree does not hold them yet.
        podium = headerView
        val twoTv = headerView.findViewById<TextView>(R.id.tv_two_hint_text)
        val oneVt = headerView.findViewById<TextView>(R.id.tv_one_hint_text)
        val threeTv = headerView.findViewById<TextView>(R.id.tv_three_hint_text)

        // 如果一个 header 里没有这些标签，就直接跳过
        if (oneVt == null && twoTv == null && threeTv == null) return

        // The label depends on type and period. Type 100 shows winning points, type 201 shows
        // earnings, and any other type blanks all three labels. Period 1 picks the daily wording
        // and any other period picks the weekly one, so type 201 with period 7 gives
        // ThisWeekEarnings.
        if (type == 100) {
            if (period == 1) {
                twoTv.text = resources.getString(R.string.RankingPage_DailyWinningPoints)
                oneVt.text = resources.getString(R.string.RankingPage_DailyWinningPoints)
                threeTv.text = resources.getString(R.string.RankingPage_DailyWinningPoints)
            } else {
                twoTv.text = resources.getString(R.string.RankingPage_WeeklyWinningPoints)
                oneVt.text = resources.getString(R.string.RankingPage_WeeklyWinningPoints)
                threeTv.text = resources.getString(R.string.RankingPage_WeeklyWinningPoints)
            }
        } else if (type == 201) {
            if (period == 1) {
                twoTv.text = resources.getString(R.string.RankingPage_TodayEarnings)
                oneVt.text = resources.getString(R.string.RankingPage_TodayEarnings)
                threeTv.text = resources.getString(R.string.RankingPage_TodayEarnings)
            } else {
                twoTv.text = resources.getString(R.string.RankingPage_ThisWeekEarnings)
                oneVt.text = resources.getString(R.string.RankingPage_ThisWeekEarnings)
                threeTv.text = resources.getString(R.string.RankingPage_ThisWeekEarnings)
            }
        } else {
            twoTv.text = ""
            oneVt.text = ""
            threeTv.text = ""
        }

        when {
            // More than three entries binds exactly like three: data[0], data[1] and data[2] go to
            // places one, two and three, and later entries are not shown on the podium.
            data.size > 3 -> {
                val one = data[0]
                val two = data[1]
                val three = data[2]
                bindFirstPlace(one, type)
                bindSecondPlace(two, type)
                bindThirdPlace(three, type)
            }

            data.size == 3 -> {
                val one = data[0]
                val two = data[1]
                val three = data[2]
                bindFirstPlace(one, type)
                bindSecondPlace(two, type)
                bindThirdPlace(three, type)
            }

            // With two entries the third place is passed null, which blanks its texts, hides its
            // images and hint label, and removes its click listener.
            data.size == 2 -> {
                val one = data[0]
                val two = data[1]
                bindFirstPlace(one, type)
                bindSecondPlace(two, type)
                bindThirdPlace(null, type)
            }

            // With one entry, places two and three are both cleared the same way.
            data.size == 1 -> {
                val one = data[0]
                bindFirstPlace(one, type)
                bindSecondPlace(null, type)
                bindThirdPlace(null, type)
            }

            // An empty list clears all three places.
            else -> {
                bindFirstPlace(null, type)
                bindSecondPlace(null, type)
                bindThirdPlace(null, type)
            }
        }
    }

    /**
     * A null bean empties the name and score, hides the icon, flag and hint label, and drops the
     * click listener so an empty slot cannot open a profile. A bean reverses all of that and fills
     * in the data. The name and score views are null-checked, but the icon, flag, hint and
     * container are cast without a check, so those four views must exist in the fragment's view or
     * in the podium header.
     */
    fun bindFirstPlace(bean: RankingBean?, type: Int) {
        if (bean == null) {
            val tvOneUserName = getCachedView(R.id.tv_one_user_name) as TextView?

            if (tvOneUserName != null) {
                tvOneUserName.text = ""
            }

            val tvOneRanking = getCachedView(R.id.tv_one_ranking) as TextView?

            if (tvOneRanking != null) {
                tvOneRanking.text = ""
            }
            (getCachedView(R.id.iv_one_icon) as ImageView).visibility = View.INVISIBLE // 一
            (getCachedView(R.id.iv_one_countries) as ImageView).visibility = View.INVISIBLE
            (getCachedView(R.id.tv_one_hint_text) as TextView).visibility = View.INVISIBLE
            (getCachedView(R.id.rl_rank_one) as LinearLayout).setOnClickListener(null)
        } else {
            (getCachedView(R.id.iv_one_icon) as ImageView).visibility = View.VISIBLE // 一
            (getCachedView(R.id.iv_one_countries) as ImageView).visibility = View.VISIBLE
            (getCachedView(R.id.tv_one_hint_text) as TextView).visibility = View.VISIBLE
            // 添加点击事件
            (getCachedView(R.id.rl_rank_one) as LinearLayout).setOnClickListener {
                // The listener captures this bean, so a click always opens the user bound most
                // recently. hostActivity!! throws if the fragment is detached at click time.
                PersonalInfoActivity.start(hostActivity!!, bean.userId.toString())
            }

            val tvOneUserName = getCachedView(R.id.tv_one_user_name) as TextView?

            if (tvOneUserName != null) {
                tvOneUserName.text = bean.nickname
            }

            val tvOneRanking = getCachedView(R.id.tv_one_ranking) as TextView?

            if (tvOneRanking != null) {
                // The raw score is written first. Types 0 and 201 then adjust this same view
                // below.
                tvOneRanking.text = bean.score.toString()
            }

            // Type 0 replaces the raw score with the currency symbol, a space and
            // ExchangeRateUtil's formatting of the score.
            if (type == 0) {
                val tvOneRanking = getCachedView(R.id.tv_one_ranking) as TextView?

                if (tvOneRanking != null) {
                    tvOneRanking.text =
                        ExchangeRateUtil.getCurrencySymbol() + " " + ExchangeRateUtil.formatAmount(bean.score)
                }
            }

            // Type 201 puts a diamond drawable at the start of the score text. If the application
            // or its resources are unavailable, the safe-call chain yields null and this step is
            // skipped.
            if (type == 201) {
                val drawable =
                    Ready.getReady()?.getApplicationContext()?.getResources()
                        ?.getDrawable(R.drawable.icon_sign_in_diamond)
                drawable?.apply {

                    // setCompoundDrawablesRelative draws with the bounds already on the drawable,
                    // so they are set to its minimum size first.
                    setBounds(0, 0, getMinimumWidth(), getMinimumHeight())
                    val tvOneRanking = getCachedView(R.id.tv_one_ranking) as TextView?

                    if (tvOneRanking != null) {
                        tvOneRanking.setCompoundDrawablesRelative(this, null, null, null)
                    }
                }
            }


            // The avatar is loaded only when the resolved URL is non-empty. Otherwise the image
            // view keeps whatever it showed before. Each place passes its own colour resource to
            // the circle display.
            if (!TextUtils.isEmpty(RequestUrlUtil.getSystemResourceUrl(bean.avatar))) {
                ImageUtil.displayCircleWithColorRes(
                    RequestUrlUtil.getSystemResourceUrl(bean.avatar),
                    getCachedView(R.id.iv_one_icon) as ImageView?, R.color.yellow_9013fe
                )
            }

            //国家图标
            if (!TextUtils.isEmpty(bean.country)) {
                // The flag loads only when both the country and its flag URL are non-empty.
                // Otherwise the previous flag image stays in the view.
                if (!TextUtils.isEmpty(FlagsManager.getFlagUrl(bean.country))) {
                    ImageUtil.displayCenterCrop(
                        FlagsManager.getFlagUrl(bean.country),
                        getCachedView(R.id.iv_one_countries) as ImageView?
                    )
                }
            }
            // The font is applied on every bind, after the score text has been set.
            TextFontUtil.applyFont(getCachedView(R.id.tv_one_ranking) as TextView?)
        }
    }

    /**
     * Runs the same steps as bindFirstPlace against the tv_two, iv_two and rl_rank_two views with
     * a different ring colour resource. Changes to one place method usually need matching changes
     * in the other two.
     */
    fun bindSecondPlace(bean: RankingBean?, type: Int) {
        if (bean == null) {
            val tvOneUserName = getCachedView(R.id.tv_two_user_name) as TextView?

            if (tvOneUserName != null) {
                tvOneUserName.text = ""
            }

            val tvOneRanking = getCachedView(R.id.tv_two_ranking) as TextView?

            if (tvOneRanking != null) {
                tvOneRanking.text = ""
            }
            (getCachedView(R.id.iv_two_icon) as ImageView).visibility = View.INVISIBLE  // 二
            (getCachedView(R.id.iv_two_countries) as ImageView).visibility = View.INVISIBLE
            (getCachedView(R.id.tv_two_hint_text) as TextView).visibility = View.INVISIBLE
            (getCachedView(R.id.rl_rank_two) as LinearLayout).setOnClickListener(null)
        } else {
            (getCachedView(R.id.iv_two_icon) as ImageView).visibility = View.VISIBLE // 二
            (getCachedView(R.id.iv_two_countries) as ImageView).visibility = View.VISIBLE
            (getCachedView(R.id.tv_two_hint_text) as TextView).visibility = View.VISIBLE
            (getCachedView(R.id.rl_rank_two) as LinearLayout).setOnClickListener {
                // The listener captures this bean, so a click opens the user bound last.
                // hostActivity!! throws if there is no host activity at click time.
                PersonalInfoActivity.start(hostActivity!!, bean.userId.toString())
            }
            val tvOneUserName = getCachedView(R.id.tv_two_user_name) as TextView?

            if (tvOneUserName != null) {
                tvOneUserName.text = bean.nickname
            }

            val tvOneRanking = getCachedView(R.id.tv_two_ranking) as TextView?

            if (tvOneRanking != null) {
                tvOneRanking.text = bean.score.toString()
            }

            if (type == 0) {
                val tvOneRanking = getCachedView(R.id.tv_two_ranking) as TextView?

                if (tvOneRanking != null) {
                    tvOneRanking.text =
                        ExchangeRateUtil.getCurrencySymbol() + " " + ExchangeRateUtil.formatAmount(bean.score)
                }
            }


            if (type == 201) {
                val drawable =
                    Ready.getReady()?.getApplicationContext()?.getResources()
                        ?.getDrawable(R.drawable.icon_sign_in_diamond)

                drawable?.apply {
                    setBounds(0, 0, getMinimumWidth(), getMinimumHeight())
                    val tvOneRanking = getCachedView(R.id.tv_two_ranking) as TextView?

                    if (tvOneRanking != null) {
                        tvOneRanking.setCompoundDrawablesRelative(this, null, null, null)
                    }
                }
            }


            if (!TextUtils.isEmpty(RequestUrlUtil.getSystemResourceUrl(bean.avatar))) {
                ImageUtil.displayCircleWithColorRes(
                    RequestUrlUtil.getSystemResourceUrl(bean.avatar),
                    getCachedView(R.id.iv_two_icon) as ImageView?, R.color.blue_9013fe
                )
            }

            //国家图标
            if (!TextUtils.isEmpty(bean.country)) {
                if (!TextUtils.isEmpty(FlagsManager.getFlagUrl(bean.country))) {
                    ImageUtil.displayCenterCrop(
                        FlagsManager.getFlagUrl(bean.country),
                        getCachedView(R.id.iv_two_countries) as ImageView?
                    )
                }
            }
            TextFontUtil.applyFont(getCachedView(R.id.tv_two_ranking) as TextView?)
        }
    }

    /**
     * Mirrors bindFirstPlace for the third-place views. Unlike the first two place methods it is
     * private, so subclasses can only reach it through bindHeaderRanks.
     */
    private fun bindThirdPlace(bean: RankingBean?, type: Int) {
        if (bean == null) {
            val tvOneUserName = getCachedView(R.id.tv_three_user_name) as TextView?

            if (tvOneUserName != null) {
                tvOneUserName.text = ""
            }

            val tvOneRanking = getCachedView(R.id.tv_three_ranking) as TextView?

            if (tvOneRanking != null) {
                tvOneRanking.text = ""
            }
            (getCachedView(R.id.iv_three_icon) as ImageView).visibility = View.INVISIBLE // 三
            (getCachedView(R.id.iv_three_countries) as ImageView).visibility = View.INVISIBLE
            (getCachedView(R.id.tv_three_hint_text) as TextView).visibility = View.INVISIBLE
            (getCachedView(R.id.rl_rank_three) as LinearLayout).setOnClickListener(null)
        } else {
            (getCachedView(R.id.iv_three_icon) as ImageView).visibility = View.VISIBLE // 三
            (getCachedView(R.id.iv_three_countries) as ImageView).visibility = View.VISIBLE
            (getCachedView(R.id.tv_three_hint_text) as TextView).visibility = View.VISIBLE

            // 添加点击事件
            (getCachedView(R.id.rl_rank_three) as LinearLayout).setOnClickListener {
                // Holds the same captured bean and needs the same host activity as the other two
                // place listeners.
                PersonalInfoActivity.start(hostActivity!!, bean.userId.toString())
            }

            val tvOneUserName = getCachedView(R.id.tv_three_user_name) as TextView?

            if (tvOneUserName != null) {
                tvOneUserName.text = bean.nickname
            }

            val tvOneRanking = getCachedView(R.id.tv_three_ranking) as TextView?

            if (tvOneRanking != null) {
                tvOneRanking.text = bean.score.toString()
            }

            if (type == 0) {
                val tvOneRanking = getCachedView(R.id.tv_three_ranking) as TextView?

                if (tvOneRanking != null) {
                    tvOneRanking.text =
                        ExchangeRateUtil.getCurrencySymbol() + " " + ExchangeRateUtil.formatAmount(bean.score)
                }

            }

            if (type == 201) {
                val drawable =
                    Ready.getReady()?.getApplicationContext()?.getResources()
                        ?.getDrawable(R.drawable.icon_sign_in_diamond)

                drawable?.apply {
                    setBounds(0, 0, getMinimumWidth(), getMinimumHeight())

                    val tvOneRanking = getCachedView(R.id.tv_three_ranking) as TextView?

                    if (tvOneRanking != null) {
                        tvOneRanking.setCompoundDrawablesRelative(this, null, null, null)

                    }
                }

            }

            if (!TextUtils.isEmpty(RequestUrlUtil.getSystemResourceUrl(bean.avatar))) {
                ImageUtil.displayCircleWithColorRes(
                    RequestUrlUtil.getSystemResourceUrl(bean.avatar),
                    getCachedView(R.id.iv_three_icon) as ImageView?, R.color.green_9013fe
                )
            }

            //国家图标
            if (!TextUtils.isEmpty(bean.country)) {
                if (!TextUtils.isEmpty(FlagsManager.getFlagUrl(bean.country))) {
                    ImageUtil.displayCenterCrop(
                        FlagsManager.getFlagUrl(bean.country),
                        getCachedView(R.id.iv_three_countries) as ImageView?
                    )
                }
            }
            TextFontUtil.applyFont(getCachedView(R.id.tv_three_ranking) as TextView?)
        }
    }


    /**
     * Fills the current user's row. Type 100 shows winning-points wording, and every other type,
     * including 0 and 201, shows earnings wording; unlike the podium, no type blanks the label.
     * Period 1 means daily and any other period means weekly.
     */
    open fun bindMyRank(data: Map<String, RankingBean>, type: Int, period: Int) {
        if (type == 100) {
            if (period == 1) {
                val tv = getCachedView(R.id.tv) as TextView?
                if (tv != null) {
                    tv.text = resources.getString(R.string.RankingPage_DailyWinningPoints)
                }
            } else {
                val tv = getCachedView(R.id.tv) as TextView?
                if (tv != null) {
                    tv.text = resources.getString(R.string.RankingPage_WeeklyWinningPoints)
                }
            }
        } else {
            if (period == 1) {
                val tv = getCachedView(R.id.tv) as TextView?
                if (tv != null) {
                    tv.text = resources.getString(R.string.RankingPage_TodayEarnings)
                }
            } else {
                val tv = getCachedView(R.id.tv) as TextView?
                if (tv != null) {
                    tv.text = resources.getString(R.string.RankingPage_ThisWeekEarnings)
                }
            }
        }



        // Fonts are applied before any text is known, so they apply even when binding returns
        // early below.
        TextFontUtil.applyFont(getCachedView(R.id.tv_ranking) as TextView?)
        TextFontUtil.applyFont(getCachedView(R.id.tv_number) as TextView?)

        // The icon next to the row's number is hidden only for type 100. Every other type shows
        // it.
        if (type == 100) {
            val iv = getCachedView(R.id.iv) as ImageView?

            if (iv != null) {
                iv.visibility = View.GONE
            }
        } else {
            val iv = getCachedView(R.id.iv) as ImageView?

            if (iv != null) {
                iv.visibility = View.VISIBLE
            }
        }

        //区域
        if (!scope.equals("global")) {
            // For a non-global scope the row is shown only when the scope equals the user's
            // country. With no signed-in user the country is null, so any non-global scope hides
            // the row and binding stops here.
            if (scope.equals(Ready.instance?.user?.country)) {
                // 本区域，继续绑定自己的排名信息
            } else {
                //不是本区域
                val meView = getCachedView(R.id.rl_me_item) as LinearLayout?
                if (meView != null) {
                    meView.visibility = View.GONE
                }
                return
            }
        }

        // The row is made visible again because an earlier region switch may have hidden it.
        val meView = getCachedView(R.id.rl_me_item) as LinearLayout?
        if (meView != null) {
            // The user's entry is looked up under userId.toString(). With no user this key is the
            // string "null". If the map has no entry under that key, binding stops and the row
            // keeps its previous rank, score, name and images while staying visible.
            meView.visibility = View.VISIBLE
        }


        // 绑定自己的排名信息
        val bean = data[Ready.instance?.user?.userId.toString()] ?: return
        // rank 或 score 为 -1 时视为未上榜
        if (bean.rank <= 999 && bean.rank != -1 && bean.score != -1L && bean.score != 0L) {
            // A numeric rank is shown only when rank is at most 999, rank is not -1, and the score
            // is neither -1 nor 0.
            val tv = getCachedView(R.id.tv_ranking) as TextView?

            if (tv != null) {
                tv.text = bean.rank.toString()
            }
        } else {
            val tv = getCachedView(R.id.tv_ranking) as TextView?

            if (tv != null) {
                // Covers every case the check above rejects. For example, rank 12 with score 0
                // shows "999+", and so does rank 1500 with score 80.
                tv.text = "999+"
            }
        }


        // A score of -1 is shown as "0". Any other score is shown as a plain number, without the
        // currency formatting the podium uses for type 0.
        if (bean.score == -1L) {
            val tv_number = getCachedView(R.id.tv_number) as TextView?

            if (tv_number != null) {
                tv_number.text = "0"
            }

        } else {
            val tv_number = getCachedView(R.id.tv_number) as TextView?

            if (tv_number != null) {
                tv_number.text = bean.score.toString()
            }
        }

        // An empty nickname in the entry falls back to the signed-in user's own nickName.
        if (!TextUtils.isEmpty(bean.nickname)) {
            val tv_user_name = getCachedView(R.id.tv_user_name) as TextView?

            if (tv_user_name != null) {
                tv_user_name.text = bean.nickname
            }
        } else {
            val tv_user_name = getCachedView(R.id.tv_user_name) as TextView?

            if (tv_user_name != null) {
                tv_user_name.text = Ready.instance?.user?.nickName
            }
        }

        // Records whether the entry's own avatar was used, so the fallback below loads the user's
        // headPic only when it was not.
        var avatarSet = false
        if (!TextUtils.isEmpty(bean.avatar)) {
            if (!TextUtils.isEmpty(RequestUrlUtil.getSystemResourceUrl(bean.avatar))) {
                ImageUtil.displayCircleWhiteStroke(
                    RequestUrlUtil.getSystemResourceUrl(bean.avatar),
                    getCachedView(R.id.iv_cover) as ImageView?
                )
                avatarSet = true
            }
        }

        // Covers an empty bean avatar and an avatar whose resolved URL is empty.
        if (!avatarSet) {
            ImageUtil.displayCircleWhiteStroke(
                RequestUrlUtil.getResourceHeadPicUrl(Ready.instance?.user?.headPic),
                getCachedView(R.id.iv_cover) as ImageView?
            )
        }

        // The entry's country flag takes priority. Otherwise the user's flag value is passed to
        // the loader as it is, but only when it is non-empty. If neither is available, the flag
        // view keeps its old image.
        if (!TextUtils.isEmpty(bean.country) && !TextUtils.isEmpty(FlagsManager.getFlagUrl(bean.country))) {
            ImageUtil.displayCenterCrop(
                FlagsManager.getFlagUrl(bean.country),
                getCachedView(R.id.iv_country) as ImageView?
            )
        } else {
            if (!TextUtils.isEmpty(Ready.instance?.user?.flag)) {
                ImageUtil.displayCenterCrop(
                    Ready.instance?.user?.flag!!,
                    getCachedView(R.id.iv_country) as ImageView?
                )
            }
        }
    }

    override fun onLoadFailed() {
        // Failures are ignored whether or not the fragment is visible. Any error display has to
        // come from an override.
        if (!isVisible) return   // 不可见直接丢弃
    }

    /**
     * 生命周期结束
     */
    override fun onDestroy() {
        // Nothing is released here beyond the framework's own teardown. The view cache is cleared
        // earlier, in onDestroyView.
        super.onDestroy()
    }

    /**
     * Maps view ids to views found by getCachedView. It is created on first lookup and emptied by
     * clearViewCache.
     */
    private var viewCache7: MutableMap<Int, View?>? = null
    // The podium header: its views are not in the fragment's tree until the list first lays it out.
    private var podium: View? = null
    /**
     * Looks in the cache first, then in the fragment's root view, then in the saved podium header.
     * A miss in all three returns null and is not cached, so a later call can still find a view
     * that appears afterwards. A hit stays cached until clearViewCache, even if bindHeaderRanks
     * later receives a different header.
     */
    override fun getCachedView(viewId: Int): View? {
        if (viewCache7 == null) {
            viewCache7 = mutableMapOf()
        }
        var view = viewCache7!![viewId]
        if (view == null) {
            // The Elvis chain tries the root view, then the podium, and returns null only when
            // neither one holds the id.
            view = getView()?.findViewById(viewId) ?: podium?.findViewById(viewId) ?: return null
            viewCache7!![viewId] = view
        }
        return view
    }

    override fun clearViewCache() {
        // Only empties the id map. The saved podium reference is kept.
        viewCache7?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the view tree is torn down so that the next tree's lookups do not return
        // views from the destroyed one.
        clearViewCache()
    }

    companion object
}
