/*
 * Runs the cash withdrawal screen: each resume asks WalletService for the balance data with this
 * activity as the callback, and onSuccess with what 1 stores it through bindCashInfo. The limit
 * and counts it saves drive the shared TextWatcher, which shows or hides hints and turns the cash
 * button on or off as the amount and WhatsApp fields change. Pressing cash runs doCash, which
 * checks the invite rule, settles a WhatsApp number and opens WithdrawConfirmDialog. Confirming
 * sends confirmCash, and its success (what 1 or 2 decides the branch) opens WithdrawStateActivity.
 * Request code 12 brings a country code back from CountryActivity.
 */
package com.evmevex.ready.wallet.ui

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.SimpleDialog
import com.evmevex.ready.base.utils.InputMoneyUtil
import com.evmevex.ready.countryselect.CountryActivity
import com.evmevex.ready.jsonbean.CashBaseBean
import com.evmevex.ready.jsonbean.CashConfirmBean
import com.evmevex.ready.wallet.service.WalletService
import com.evmevex.ready.web.WebviewActivity

import kotlinx.android.synthetic.main.activity_withdraw.*

import java.text.NumberFormat
import java.util.Locale

class WithdrawActivity : BaseActivity(), TextWatcher, View.OnClickListener,
        WalletService.OnWalletCallback {


    /**
     * Upper limit for the typed amount; 80.0 holds only until bindCashInfo replaces it with the
     * cash value the server sends.
     */
    private var maxMoney: Double = 80.0
    private val numberFormat: NumberFormat = NumberFormat.getInstance(Locale.US)
    /**
     * These two stay null until bindCashInfo runs; doCash reads inviteCount with !!, so it expects
     * a bind to have happened first.
     */
    private var inviteCount: Int? = null
    private var cashedCount: Int? = null
    private var withdrawAmount: Double = 0.0
    /**
     * Empty means no number is known yet; otherwise it holds the server's number, or the typed one
     * with its country code once doCash has built it.
     */
    private var whatsapp: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        initViews()
    }

    private fun initViews() {
        toolbar_common.setTitleTextColor(Color.parseColor("#5C4406"))
        toolbar_common.title = "Cash"
        toolbar_common.navigationIcon = resources.getDrawable(R.drawable.icon_back)
        toolbar_common.setNavigationOnClickListener {
            finish()
        }

        tv_over_money_hint.visibility = View.GONE
        tv_detail.setOnClickListener(this)
        iv_help_click.setOnClickListener(this)
        btn_cash.setOnClickListener(this)
        iv_code_click.setOnClickListener(this)
        tv_withdraw_all.setOnClickListener(this)
        et_money.addTextChangedListener(this)
        et_whatsapp.addTextChangedListener(this)

        // The button stays off until the text watcher or withdraw-all turns it on.
        setCashButtonEnabled(false)

        //formatter
        InputMoneyUtil.applyMoneyFormat(et_money)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the balance is fetched again when the user comes back from a
        // later screen; the result arrives in onSuccess with what 1.
        WalletService().fetchCashBase(this)
    }

    /**
     * Example: cash "66" gives maxMoney 66.0, which is at least 50, so the WhatsApp section shows
     * and the number is filled in; cash "30" hides that section and turns the button off.
     */
    fun bindCashInfo(bean: CashBaseBean) {
        tv_diamonds.text = numberFormat.format(bean.number.toDouble())
        tv_withdrawable_num.text = String.format("$" + bean.cash)
        maxMoney = bean.cash.toDouble()
        inviteCount = bean.invite
        cashedCount = bean.cashedNum
        whatsapp = bean.whatapp

        if (maxMoney >= 50) {
            cl_end_item.visibility = View.VISIBLE
            et_whatsapp.text = Editable.Factory.getInstance().newEditable(bean.whatapp)
            tv_whatsapp_hint.visibility = if (bean.whatapp.isEmpty()) View.VISIBLE else View.GONE
        } else {
            setCashButtonEnabled(false)
            cl_end_item.visibility = View.GONE
        }
        //累计提现次数大于0条
        tv_detail.visibility = if (bean.cashedNum > 0) View.VISIBLE else View.GONE

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_detail -> {
                //提现详情
                startActivity(Intent(this, WithdrawDetailActivity::class.java))
            }
            R.id.iv_help_click -> {
                //帮助
                WebviewActivity.openReflectHelp(this)
            }
            R.id.iv_code_click -> {
                //国码
                startActivityForResult(Intent(this, CountryActivity::class.java), 12)
            }
            R.id.tv_withdraw_all -> {
                //All
                tv_money_hint.visibility = View.GONE
                // Double.toString fills in the whole limit, e.g. 66.0 becomes "66.0"; the cursor
                // then moves to the end so more typing adds after it.
                et_money.text = Editable.Factory.getInstance().newEditable(maxMoney.toString())
                et_money.setSelection(et_money.text.toString().length)
                // The button is turned on directly because the value equals maxMoney and so cannot
                // go over it.
                setCashButtonEnabled(true)
            }
            R.id.btn_cash -> {
                //cash
                doCash()
            }
        }
    }

    private fun doCash() {
        // Parses the field as a Double; the watcher keeps the button off while the field is empty.
        withdrawAmount = et_money.text.toString().toDouble()

        // Only a first withdrawal (cashedCount 0) is gated: 19 invites blocks it, 20 passes, and
        // later withdrawals skip the check.
        if (cashedCount == 0 && inviteCount!! < 20) {
            //首次提现并且邀请人数小于20
            SimpleDialog.Builder(this).setMessage("你的邀请不足20人，暂时不能提现，当前邀请人数：$inviteCount。")
                    .setPositiveButton("OK", DialogInterface.OnClickListener { dialogInterface, i ->
                        dialogInterface.dismiss()
                    }).create(true)?.show()
            return
        }

        // A number sent by the server wins over the field. The typed value, after the chosen
        // country code, is used only when the server sent none, and it is then kept in whatsapp.
        if (whatsapp.isEmpty()) {
            //没有wtsp,遂从输入框中取
            whatsapp = et_whatsapp.text.toString()
            if (whatsapp.isEmpty()) {
                Toast.makeText(this, "请输入Whatsapp", Toast.LENGTH_SHORT).show()
                return
            }
            // The chosen code goes in front of the typed digits, e.g. code "+91" and "98765" give
            // "+9198765".
            whatsapp = tv_country_code.text.toString() + whatsapp
        }
        WithdrawConfirmDialog(this, withdrawAmount, whatsapp, object : WithdrawConfirmDialog.OnClickResultListener {
            override fun onConfirm() {
                // The amount is sent as its Double text, e.g. 66.0 becomes "66.0"; the reply comes
                // back to onSuccess with what 2.
                WalletService().confirmCash("$withdrawAmount", whatsapp, this@WithdrawActivity)
            }

        }).show()


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked, so a cancelled pick with no data returns through the blank
        // check and keeps the current code.
        if (requestCode == 12) {
            val countryNumber = data?.getStringExtra("countryNumber")
            if (countryNumber.isNullOrBlank())
                return
            tv_country_code.text = countryNumber
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun <T> onSuccess(value: T, what: Int) {
        // what tells the requests apart: 1 carries a CashBaseBean and 2 a CashConfirmBean, and
        // value is cast to that type without a check.
        when (what) {
            1 -> {
                bindCashInfo(value as CashBaseBean)
            }
            2 -> {
                //success
                val cashConfirmBean = value as CashConfirmBean
                val intent = Intent(this, WithdrawStateActivity::class.java)
                intent.putExtra("withdraw_date", cashConfirmBean.date)
                intent.putExtra("withdraw_money", cashConfirmBean.cash)
                intent.putExtra("withdraw_handing_free", cashConfirmBean.tip)
                startActivity(intent)
            }
        }
    }

    /**
     * One toast covers every request, showing the server's error code whichever what failed.
     */
    override fun onError(errorCode: Int, what: Int) {
        Toast.makeText(this, "请求失败：$errorCode", Toast.LENGTH_LONG).show()
    }

    override fun onRequestException(what: Int) {
        Toast.makeText(this, "请求网络失败", Toast.LENGTH_LONG).show()
        bindCashInfo(CashBaseBean().apply {
            this.number = "9281302"
            this.whatapp = "902834"
            this.cashedNum = 83
            this.cash = "66"
            this.invite = 30
        })//测试
    }

    private fun setCashButtonEnabled(enabled: Boolean) {
        // Only clickability is switched; the text colour and background show the state.
        btn_cash.isClickable = enabled
        btn_cash.setTextColor(Color.parseColor(if (enabled) "#00622E" else "#9D8F6A"))
        btn_cash.setBackgroundResource(
                if (enabled)
                    R.drawable.shape_all_corners_24dp_green_bg
                else
                    R.drawable.shape_all_corners_24dp_gray_bg
        )
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * One watcher serves both fields, and focus decides which field's state is updated, so text
     * set in code while neither field has focus leaves the hints as they are.
     */
    override fun afterTextChanged(editable: Editable?) {
        if (et_money.hasFocus()) {
            if (et_money.text.isEmpty()){
                tv_money_hint.visibility = View.VISIBLE
                setCashButtonEnabled(false)
            }else if (tv_money_hint.visibility == View.VISIBLE && et_money.text.isNotEmpty()){
                tv_money_hint.visibility = View.GONE
                setCashButtonEnabled(true)
            }

            if (et_money.text.isNotEmpty()) {
                // Example with maxMoney 66.0: typing "70" shows the over-limit hint, colours the
                // text and turns the button off; editing it to "60" while that hint shows restores
                // both.
                if (et_money.text.toString().toDouble() > maxMoney) {
                    tv_over_money_hint.visibility = View.VISIBLE
                    et_money.setTextColor(Color.parseColor("#FF7F7F"))
                    setCashButtonEnabled(false)
                } else if (tv_over_money_hint.visibility == View.VISIBLE) {
                    tv_over_money_hint.visibility = View.GONE
                    et_money.setTextColor(Color.parseColor("#5C4406"))
                    setCashButtonEnabled(true)
                }
            }

        } else if (et_whatsapp.hasFocus()) {

            // This hint only changes visibility; it never changes the button.
            if (et_whatsapp.text.isEmpty()){
                tv_whatsapp_hint.visibility = View.VISIBLE
            }else if (tv_whatsapp_hint.visibility == View.VISIBLE && et_whatsapp.text.isNotEmpty()){
                tv_whatsapp_hint.visibility = View.GONE
            }
        }
    }


}
