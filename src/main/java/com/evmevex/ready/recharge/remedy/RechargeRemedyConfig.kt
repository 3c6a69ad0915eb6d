package com.evmevex.ready.recharge.remedy

/**
 * Set on RechargeRemedyManager once a user is logged in; without it no saved purchase is
 * re-submitted.
 */
class RechargeRemedyConfig {
    var googlePay: GooglePay? = null

    class GooglePay(val userId: String?, val url: String?, val token: String?)
}
