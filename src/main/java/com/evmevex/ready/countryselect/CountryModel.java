/*
 * Plain holder for a country's name, dial code and code, plus the dial code stripped of hyphens
 * and whitespace for number search; for example, '+1-684' becomes '+1684'.
 */
package com.evmevex.ready.countryselect;

public class CountryModel {
    public String name;
    public String dialCode;
    public String code;
    public String normalizedDialCode;

    public CountryModel() {
    }

    public CountryModel( String name,  String number,  String code) {
        this.name = name;
        this.dialCode = number;
        this.code = code;

        if(number != null ) {
            this.normalizedDialCode = number.replaceAll("\\-|\\s", "");
        }
    }
}
