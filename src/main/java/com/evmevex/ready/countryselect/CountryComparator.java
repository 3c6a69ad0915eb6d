/*
 * Orders countries by sortLetter so that '@' groups come first, '#' groups last and all other
 * letters fall between them in String order.
 */
package com.evmevex.ready.countryselect;

import java.util.Comparator;

public class CountryComparator implements Comparator {
    @Override
    public int compare( Object obj1,  Object obj2) {
        int compareResult;
         CountrySortModel model1 = (CountrySortModel) obj1;
         CountrySortModel model2 = (CountrySortModel) obj2;

        compareResult = compareSortKeys(model1, model2);
        return compareResult;
    }

    public int compareSortKeys( CountrySortModel model1,  CountrySortModel model2) {
        if (model1.sortLetter.equals(model2.sortLetter)) {
            return 0;
        }
        // If the first model is '@' or the second is '#', the result is -1; for example, 'A' vs
        // '#' gives -1 and '#' vs 'B' gives 1. Both sortLetters must be non-null.
        if (!model1.sortLetter.equals("@") && !model2.sortLetter.equals("#")) {
            if (model1.sortLetter.equals("#") || model2.sortLetter.equals("@")) {
                return 1;
            }

            return model1.sortLetter.compareTo(model2.sortLetter);
        } else {
            return -1;
        }
    }
}
