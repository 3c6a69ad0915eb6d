/*
 * Holds a country code and name, plus a flag value derived once in the constructor from the code
 * through FlagsManager. Only getters follow, so the three values never change after construction.
 */
package com.evmevex.ready.login.bean;

import com.evmevex.ready.base.FlagsManager;

public class CountryBean {
    private String code;
    private String country;
    private String flag;

    public CountryBean(String code, String country) {
        this.code = code;
        this.country = country;
        this.flag = FlagsManager.Companion.getFlagUrl(code);
    }

    public String getFlag() {
        return flag;
    }

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "[code = " + code + " ,country = " + country + ", flag = " + flag + "]";
    }
}
