/*
 * Checks the text watcher that InputMoneyUtil attaches to an EditText for money input.
 */
package com.evmevex.ready.base.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputMoneyUtilTest {

    @Test
    public void anAmountKeepsTwoDecimalsAndNoLeadingZero() {
        EditText money = new EditText(RuntimeEnvironment.getApplication());
        InputMoneyUtil.applyMoneyFormat(money);
        // Pairs of typed text and the text left in the field: "12.345" is cut to "12.34", "."
        // becomes "0.", "05" becomes "0", and valid input stays as typed.
        String[][] typed = {{"12.345", "12.34"}, {".", "0."}, {"05", "0"}, {"0.5", "0.5"}, {"66", "66"}};
        for (String[] t : typed) {
            money.setText(t[0]);
            assertEquals(t[1], money.getText().toString());
        }
    }
}
