/*
 * Attaches a watcher that keeps an EditText holding a money amount with at most two decimal places
 * and no leading zero before an integer digit.
 */
package com.evmevex.ready.base.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class InputMoneyUtil {


    public static void applyMoneyFormat(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // More than two digits after the point are cut, so "12.345" becomes "12.34" with
                // the cursor at the end. setText fires this watcher again on the shortened text.
                if(s.toString().contains(".")) {
                    if(s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A lone point gains a leading zero, so "." becomes "0.".
                if(s.toString().trim().equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading zero may only be followed by a point, so "05" collapses back to "0"
                // while "0.5" stays.
                if(s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if(!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
           }
        });
    }
}
