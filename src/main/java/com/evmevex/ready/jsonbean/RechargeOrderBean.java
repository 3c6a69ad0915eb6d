package com.evmevex.ready.jsonbean;

/**
 * A created recharge order; kept as JSON until its purchase is submitted.
 */
public class RechargeOrderBean extends SubmitBase {
}
