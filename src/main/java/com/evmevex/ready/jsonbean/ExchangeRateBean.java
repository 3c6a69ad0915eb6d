package com.evmevex.ready.jsonbean;

/**
 * One exchange rate, keyed like GlobalNav.referExchangeRate (for example coin_to_diamond).
 */
public class ExchangeRateBean {

    public String code;
    public double rate;
}
