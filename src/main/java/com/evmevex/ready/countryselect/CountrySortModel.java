/*
 * Adds the index letter used for grouping, set by the caller, and an empty search token created
 * with each instance.
 */
package com.evmevex.ready.countryselect;

public class CountrySortModel extends CountryModel {
    public String sortLetter;

    public CountrySortModel( String name,  String number, String code) {
        super(name,number,code);
        this.sortToken = new CountrySortToken();
    }

   public CountrySortToken sortToken;
}
