/*
 * Extra search keys, empty by default, that filterCountries also matches against.
 */
package com.evmevex.ready.countryselect;

public class CountrySortToken {
    public String abbreviation = "";
    public String fullPinyin = "";
    public String simpleSpell = "";
}
