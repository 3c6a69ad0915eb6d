/*
 * Shows the diamond purchase grid and runs a Google Play purchase as a chain of callbacks.
 * Products load through RechargeService (request 9) into rechargeList behind the adapter. Tapping
 * a product's button stores it in selectedProduct and starts billing setup; onFinished then
 * creates a server order (13), startRechargePayment saves that order and launches payment, and
 * onPaySuccess sends the purchase data for verification (14). The fields selectedProduct,
 * localProductId, signature and originalJson carry data between these callbacks, so each step
 * relies on an earlier one having set them. A verified purchase updates the user model, the
 * balance views and the companion's static resultsCallBack.
 */
package com.evmevex.ready.recharge.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.GridLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.adjust.AdjustHelper
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.InputPopupWindow
import com.evmevex.ready.base.analyze.DataPoint
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.jsonbean.GoogleIabBean
import com.evmevex.ready.jsonbean.GoogleSubmit
import com.evmevex.ready.jsonbean.RechargeBean
import com.evmevex.ready.jsonbean.RechargeOrderBean
import com.evmevex.ready.recharge.remedy.RechargeRemedyManager
import com.evmevex.ready.recharge.service.RechargeHelper
import com.evmevex.ready.recharge.service.RechargeService
import com.evmevex.ready.wallet.adapter.RechargeAdapter
import com.evmevex.ready.wallet.service.WalletService
import com.evmevex.ready.wallet.ui.ExchangeDiamondActivity

import java.text.NumberFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_recharge.*

class RechargeActivity : BaseActivity(), View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, RechargeHelper.OnRechargeHelperCallback, RechargeService.OnRechargeCallback{
    
    private var selectedProduct: RechargeBean? = null
    interface OnRechargeResultsCallBack{
        fun onRechargeFailed()
        fun onBalanceChanged(totalDiamonds:Long)
    }
    companion object {
        /**
         * Held in the companion, so one listener is shared by every instance and stays set until
         * replaced; it hears only the outcome of verification (request 14), not product loading or
         * order creation.
         */
        private  var resultsCallBack:OnRechargeResultsCallBack?=null
        fun setCallBack(back: OnRechargeResultsCallBack?) {
            resultsCallBack = back
        }
        fun registerCallBack(callBack: OnRechargeResultsCallBack){
            setCallBack(callBack)

        }
    }

    private var payGame: Boolean=false
    // Locale.US fixes comma grouping, so 1234567 shows as 1,234,567 whatever the device locale.
    private val numberFormat = NumberFormat.getInstance(Locale.US)
    private val rechargeList: MutableList<RechargeBean> = mutableListOf()
    private val adapter: RechargeAdapter = RechargeAdapter(this,rechargeList)
    private val rechargeHelper: RechargeHelper = RechargeHelper(this,this)
    // Filled in across callbacks: publicKey in startPurchase, localProductId in onFinished,
    // signature and originalJson in onPaySuccess; the verification success branch reads the last
    // three to build its GoogleSubmit record.
    private var publicKey=""
    private var signature=""
    private var originalJson=""
    private var localProductId=-1

    // Refreshes from the user model on every matching broadcast, including in pay_game mode, where
    // onResume skips this refresh.
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("action_update_coin_ui" == intent?.action) {
                updateBalanceViews()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, IntentFilter("action_update_coin_ui"))
        payGame=intent.getBooleanExtra("pay_game",false)
        initViews()
        initItemList()
        showLoading2()
         // In pay_game mode the balance comes from the server through loadBalance, and onResume
         // does not overwrite it from the local user model.
         if(payGame){
             loadBalance()
         }
        RechargeService().loadProducts(this)
    }



    private fun initItemList() {
        rv_items.layoutManager=GridLayoutManager(this,3)
        // A default RechargeBean sits at index 0 before any product loads and fetched products are
        // appended after it, so adapter positions map one-to-one onto rechargeList, this first
        // entry included.
        rechargeList.add(RechargeBean())
        rv_items.adapter=adapter
        adapter.onItemChildClickListener=this
    }

    private fun initViews() {
        tv_recharge.visibility=View.GONE
        tv_hint.visibility=View.GONE
        toolbar_common.setTitleTextColor(Color.parseColor("#5C4406"))
        toolbar_common.title = getString(R.string.RechargePage_PurchaseDiamonds)
        toolbar_common.navigationIcon = resources.getDrawable(R.drawable.icon_back)
        toolbar_common.setNavigationOnClickListener { finish() }
        iv_help.setOnClickListener(this)
        tv_help.text=buildFeedbackText()

        TextFontUtil.applyTo(tv_diamonds_num)
        TextFontUtil.applyTo(tv_golds_num)
    }

    private fun buildFeedbackText(): SpannableString {
        // the part after the first comma is shown as a colored, underlined link
        val fullText = getString(R.string.RechargePage_Feedback)
        val spannable = SpannableString(fullText)
        // For example "Trouble, tell us" has its comma at index 7, so characters 8 to the end,
        // leading space included, get both spans; with no comma the text stays plain.
        val charIndex = fullText.indexOf(',')
        if (charIndex > -1) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#00622E")),
                charIndex + 1, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                UnderlineSpan(),
                charIndex + 1, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    override fun onResume() {
        super.onResume()
         if(!payGame){
             updateBalanceViews()
         }

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_help->{
                val inputPopup = InputPopupWindow(this, getString(R.string.FeedBackPage_Feedback), getString(R.string.FeedBackPage_Tips),
                    280, object : InputPopupWindow.OnConfirmClickListener {
                        override fun onConfirm(content: String) {
                            WalletService().submitFeedback(content, object : WalletService.OnWalletCallback {
                                override fun onError(error: Int, requestCode: Int) {

                                }

                                override fun <T> onSuccess(t: T, requestCode: Int) {

                                }

                                override fun onRequestException(requestCode: Int) {

                                }

                            })
                        }
                    })
                inputPopup.show()

            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when(view?.id){
            R.id.iv_bg1->{
                startActivity(Intent(this,ExchangeDiamondActivity::class.java))
            }
            R.id.tv_btn->{
             startPurchase(position)
            }
        }
    }

    // Only records the key and the chosen product and starts billing setup; the order is created
    // later in onFinished, which reads selectedProduct.
    private fun startPurchase(position: Int) {
        publicKey=resources.getString(R.string.google_play_base64_encoded_public_key)
        selectedProduct = rechargeList[position]
        rechargeHelper.initBilling(publicKey)

    }

    private fun startRechargePayment(bean: RechargeOrderBean) {
        // record order info
        val json=JSON.toJSONString(bean)
        RechargeRemedyManager.getInstance().saveOrderInfoName(json)

        rechargeHelper.pay(selectedProduct?.paymentProductId, bean.rechargeSerialId, bean.localProductId)
    }

    // Request codes: 9 delivers the product list, 13 the created order, 14 the server's
    // verification of a completed purchase.
    override fun <T : Any> onSuccess(t: T, requestCode: Int) {
        hideLoading()
        when(requestCode){
            9 ->{
                if(isFinishing){
                    return
                }
                val list = t as MutableList<RechargeBean>
                rechargeList.addAll(list)
                adapter.notifyDataSetChanged()
            }
            13 ->{
                if(isFinishing){
                    return
                }
                val bean=t as RechargeOrderBean
                DataPoint.trackOrderCreated(bean.rechargeSerialId)
                startRechargePayment(bean)
            }
            14->{
                // The new diamond total is vpBalance plus bonusVpBalance, for example 500 + 50
                // gives 550; it goes to the user model (with -1 passed for coins) and to
                // resultsCallBack.
                val bean=t as GoogleIabBean
                DataPoint.trackIabVerified(bean.rechargeSerialId)
                // 更新金币，钻石
                Ready.getInstance()?.user?.updateCoinsAndDiamonds(
                    -1L,
                    (bean.current.vpBalance+bean.current.bonusVpBalance).toLong())
                resultsCallBack?.onBalanceChanged((bean.current.vpBalance+bean.current.bonusVpBalance).toLong())
                // Removes the record saved in startRechargePayment, using the signature,
                // originalJson and localProductId kept from earlier callbacks.
                RechargeRemedyManager.getInstance().removeByChannel("google_pay",
                        GoogleSubmit(bean.rechargeSerialId, originalJson, signature, false, localProductId))

                rechargeHelper.billingManager?.release()
                Toast.makeText(this,getString(R.string.RechargePage_RechargeSucessful),Toast.LENGTH_LONG).show()
                // The finishing check comes after the model, callback, record and billing updates,
                // so those happen even while the screen is closing; only the view refresh is
                // skipped.
                if(isFinishing){
                    return
                }
                updateBalanceViews()

            }
        }
    }

    private fun updateBalanceViews() {
        // Reads from the shared user model; the same two views are also written directly by
        // loadBalance.
        tv_diamonds_num.text = numberFormat.format(Ready.getInstance()?.user?.diamondCount)
        tv_golds_num.text = numberFormat.format(Ready.getInstance()?.user?.coinCount)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    // Only the verification request (14) counts as a failed recharge, releasing billing and
    // notifying resultsCallBack; failures of product loading or order creation just show a generic
    // server error.
    override fun onError(errorCode: Int, requestCode: Int) {
        if(isFinishing){
            return
        }
        hideLoading()
        when(requestCode){
            14->{
                Toast.makeText(this,getString(R.string.RechargePage_RechargeFailed),Toast.LENGTH_LONG).show()
                rechargeHelper.billingManager?.release()
                resultsCallBack?.onRechargeFailed()
            }
            else->{
                Toast.makeText(this,getString(R.string.AbnormalTips_ServerError),Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onException(errorCode: Int) {
       if(isFinishing){
           return
       }
       hideLoading()
        // Only a single code is passed here, and it is matched against 14 the same way onError
        // matches requestCode.
        when(errorCode){
            14->{
                Toast.makeText(this,getString(R.string.RechargePage_RechargeFailed),Toast.LENGTH_LONG).show()
                rechargeHelper.billingManager?.release()
                resultsCallBack?.onRechargeFailed()

            }
            else->{
                Toast.makeText(this,getString(R.string.AbnormalTips_ServerError),Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onFinished() {
        val params=HashMap<String,String>()
        // Throws NullPointerException when no product was selected, so this must only run after
        // startPurchase has set selectedProduct.
        localProductId=selectedProduct?.localProductId?:throw NullPointerException()
        params["localProductId"]=localProductId.toString()
        RechargeService().createOrder(params,this)
    }

    override fun onPaySuccess(signature: String, originalJson: String, rechargeSerialId: String) {
        DataPoint.trackPaySuccess(rechargeSerialId)
        val param=HashMap<String,String>()
        // Signature and purchase JSON are kept in fields because the request 14 success branch
        // needs them to clear the saved order record.
        this.signature=signature
        this.originalJson=originalJson
        param["signature"]=signature
        param["purchase_data"]=originalJson
        param["recharge_serial_id"]=rechargeSerialId
        RechargeService().requestGoogleIab(param,this)
        // Revenue is tracked here, on the store's payment success, whatever the later verification
        // returns.
        AdjustHelper.trackRevenue(rechargeSerialId, selectedProduct?.price)
    }

    override fun onConsumeFailed(errorCode: Int, errorInfo: String?) {

    }




    override fun onPayFailed(errorCode: Int, errorInfo: String?) {
        // Releases the billing connection; on this path no message is shown and resultsCallBack is
        // not notified.
        rechargeHelper.billingManager?.release()
    }

    private fun loadBalance() {
        RequestFactory.getWithCallback(RequestUrlUtil.getUrl("query_my_balance"),object :
            HttpHandleCodeCallBack<BaseResponse<String>?>() {
            override fun success(bean: BaseResponse<String>?) {
                updateBalance(bean)
            }

            fun updateBalance(response: BaseResponse<String>?) {
                if(isFinishing){
                    return
                }
                // dataInfo is a JSON object whose key "0" holds gold and key "1" holds diamonds;
                // the values are shown unformatted, unlike updateBalanceViews, and null or empty
                // dataInfo leaves the views unchanged.
                if(!response?.dataInfo.isNullOrEmpty()){
                    val json = JSON.parseObject(response?.dataInfo)
                    val gold = json.getLong("0")
                    val diamonds = json.getLong("1")
                    val tvGoods=findViewById<TextView>(R.id.tv_golds_num)
                    tvGoods.text=gold.toString()
                    val tvDiamonds=findViewById<TextView>(R.id.tv_diamonds_num)
                    tvDiamonds.text=diamonds.toString()
                }
            }

            // Error codes and exceptions from the balance query are ignored, so the views keep
            // whatever they showed before.
            override fun onErrorCode(code: Int) {
            }

            override fun onException(e: ResultResponse?) {
            }

        })
    }
}
