/*
 * Opens web pages inside a WebviewActivity. Each companion helper looks up a page URL by key
 * through RequestUrlUtil, adds the shared query parameters with appendCommonParams, and sometimes
 * adds an amount. It then starts this activity with the URL and title in the extras extra_url and
 * extra_title. getPageUrl and getPageTitle read those extras back for the base class's onCreate.
 */
package com.evmevex.ready.web

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.text.TextUtils

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.nav.ExchangeRateUtil
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil

class WebviewActivity : BaseWebViewActivity() {
    companion object {
        fun appendCommonParams(url: String?): String {
            // Null or empty input returns an empty string without adding any parameters.
            if (TextUtils.isEmpty(url)) {
                return ""
            }
            val sb = StringBuilder(url!!)
            // The question mark is added only when the URL has no query yet; each parameter then
            // starts with an ampersand.
            if (!url.contains("?")) {
                sb.append("?")
            }
            // 拼接语言参数
            sb.append("&lan=")
                    .append(Ready.getLanguage())
            // 拼接国家参数
            sb.append("&country=")
                    .append(Ready.getInstance()?.user?.country)
            // 拼接token
            sb.append("&token=")
                    .append(Ready.getInstance()?.user?.token)
            // _t and _app are added with the same fixed values on every URL.
            sb.append("&_t=")
                    .append("200")
            sb.append("&_app=")
                    .append("1")
            return sb.toString()
        }

        // 打开隐私政策页面
        fun openPrivacyPolicy(activity: Activity?) {
            // The !! throws if RequestUrlUtil returns null for this key; the other helpers pass
            // the value straight to appendCommonParams, which returns an empty string for null.
            val url = appendCommonParams(RequestUrlUtil.getUrl("privacy_clause")!!)
            val intent = Intent(activity, WebviewActivity::class.java)
            intent.putExtra("extra_url", url)
            intent.putExtra("extra_title", activity?.getString(R.string.SettingPage_PrivacyPolicy))
            activity?.startActivity(intent)
        }

        // 打开服务协议页面
        fun openServiceTerms(activity: Activity?) {
            val url = appendCommonParams(RequestUrlUtil.getUrl("service_terms"))
            val intent = Intent(activity, WebviewActivity::class.java)
            intent.putExtra("extra_url", url)
            intent.putExtra("extra_title", activity?.getString(R.string.SettingPage_ServiceAgreement))
            activity?.startActivity(intent)
        }

        // 打开金币详情页面
        fun openGoldDetails(activity: Activity?) {
            val url = appendCommonParams(RequestUrlUtil.getUrl("gole_lists"))
            val sb = StringBuilder(url)
            // The coin count is added after the common parameters, so it always comes last in the
            // query.
            sb.append("&amount=").append(Ready.getInstance()?.user?.coinCount)
            val intent = Intent(activity, WebviewActivity::class.java)
            intent.putExtra("extra_url", sb.toString())
            intent.putExtra("extra_title", activity?.getString(R.string.WalletPage_GoldDetails))
            activity?.startActivity(intent)
        }

        // 打开钻石详情页面
        fun openDiamondDetails(activity: Activity?) {
            val url = appendCommonParams(RequestUrlUtil.getUrl("zuan_lists"))
            val sb = StringBuilder(url)
            // Same pattern as openGoldDetails, but with the user's diamond count.
            sb.append("&amount=").append(Ready.getInstance()?.user?.diamondCount)
            val intent = Intent(activity, WebviewActivity::class.java)
            intent.putExtra("extra_url", sb.toString())
            intent.putExtra("extra_title", activity?.getString(R.string.WalletPage_DiamondDetails))
            activity?.startActivity(intent)
        }

        // 打开说明页面
        fun openPurseDescription(activity: Activity?) {
            val url = appendCommonParams(RequestUrlUtil.getUrl("purse_description"))
            val intent = Intent(activity, WebviewActivity::class.java)
            intent.putExtra("extra_url", url)
            intent.putExtra("extra_title", activity?.getString(R.string.WalletPage_Mine))
            activity?.startActivity(intent)
        }

        // 打开Help 页面
        fun openReflectHelp(activity: Activity?) {
            val url = appendCommonParams(RequestUrlUtil.getUrl("reflect_help"))
            val intent = Intent(activity, WebviewActivity::class.java)
            intent.putExtra("extra_url", url)
            intent.putExtra("extra_title", "Help page")
            activity?.startActivity(intent)
        }

        /**
         * Unlike the other helpers, this takes the link directly instead of looking it up by key.
         */
        fun openWebPage(activity: Activity?, link: String, title: String) {
            val url = appendCommonParams(link)
            val intent = Intent(activity, WebviewActivity::class.java)
            intent.putExtra("extra_url", url)
            intent.putExtra("extra_title", title)
            activity?.startActivity(intent)
        }


        // 活动详情
        fun openActivityInfo(activity: Activity?) {
            // The amount is the currency symbol followed by the locally formatted diamond count.
            // It is concatenated into the URL without URL encoding.
            val diamondStr =  ExchangeRateUtil.getCurrencySymbol() + ExchangeRateUtil.formatDiamondsLocal(Ready.getInstance()?.user?.diamondCount)
            val url = RequestUrlUtil.getUrl("activitie_Info")
            val postUrl = appendCommonParams(url) + "&amount=" + diamondStr
            val intent = Intent(activity, WebviewActivity::class.java)
            intent.putExtra("extra_url", postUrl)
            intent.putExtra("extra_title", activity?.getString(R.string.WithdrawExplainPage_Letter))
            activity?.startActivity(intent)
        }

        // 游戏奖池说明
        fun openGamePoolInfo(activity: Activity?) {
            val url = appendCommonParams(RequestUrlUtil.getUrl("game_pool_info"))
            val intent = Intent(activity, WebviewActivity::class.java)
            intent.putExtra("extra_url", url)
            intent.putExtra("extra_title", activity?.getString(R.string.JackpotDescription_Des))
            activity?.startActivity(intent)
        }
    }

    /**
     * Reads back the title that the companion helpers put into the intent.
     */
    override fun getPageTitle(): String? {
        return intent.getStringExtra("extra_title")
    }

    override fun getPageUrl(): String? {
        return intent.getStringExtra("extra_url")
    }

    /**
     * Returning the superclass's false means BaseWebViewActivity still sets the page title and
     * installs this toolbar as the action bar after the back icon and listener are set here.
     */
    override fun configureToolbar(toolbar: Toolbar): Boolean {
        toolbar.navigationIcon = resources.getDrawable(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener { finish() }
        return super.configureToolbar(toolbar)
    }
}
