/*
 * Derives a country's index letter and filters a country list by a typed query, returning a new
 * list and leaving the source list unchanged.
 */
package com.evmevex.ready.countryselect;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetCountryNameSort {
    public String getSortLetter( String inputStr) {
        // Returns null for a null or blank name; otherwise the upper-cased first character of the
        // trimmed name, so ' japan' gives 'J' and a non-letter such as '(' comes back unchanged.
        if (inputStr == null || "".equals(inputStr.trim())) {
            return null;
        }

        inputStr = inputStr.trim();
        String firstChar = inputStr.substring(0, 1).toUpperCase();

        if (firstChar.matches("[A-Z]")) {
            return firstChar.toUpperCase();
        } else {
            return firstChar;
        }
    }

    public   List<CountrySortModel> filterCountries( String queryCondition,  List<CountrySortModel> sourceList) {
        List<CountrySortModel> resultList = new ArrayList<>();

        // Queries starting with a digit, '+' or '/' are treated as numbers: hyphens and spaces are
        // removed, so '+1 684' becomes '+1684', which is matched against normalizedDialCode, while
        // the raw query is matched against the name.
        if (queryCondition.matches("^([0-9]|[/+]).*")) {
             String processedQuery = queryCondition.replaceAll("\\-|\\s", "");

            for ( CountrySortModel country: sourceList) {
                if (country.name != null && country.name != null && (country.normalizedDialCode.contains(processedQuery)
                        || country.name.contains(queryCondition))) {
                    if (!resultList.contains(country)) {
                        resultList.add(country);
                    }
                }
            }
        } else {
            // Other queries match case-insensitively in the name, in the code with spaces removed,
            // or in the sort token's abbreviation or full pinyin.
            for ( CountrySortModel country: sourceList) {
                if (country.dialCode != null && country.name != null && (country.name.toLowerCase(Locale.CHINESE).contains(queryCondition.toLowerCase(Locale.CHINESE))
                        || country.code.toLowerCase(Locale.CHINESE).replace(" ", "").contains(queryCondition.toLowerCase(Locale.CHINESE))
                        || country.sortToken.abbreviation.toLowerCase(Locale.CHINESE).contains(queryCondition.toLowerCase(Locale.CHINESE))
                        || country.sortToken.fullPinyin.toLowerCase(Locale.CHINESE).contains(queryCondition.toLowerCase(Locale.CHINESE)))) {
                    if (!resultList.contains(country)) {
                        resultList.add(country);
                    }
                }
            }
        }
        return resultList;

    }

}
