/*
 * Caps an EditText's length with a LengthFilter and mirrors its length into a counter view. The
 * counter is set once at the start and again after every edit.
 */
package com.veltatix.nopowerlock.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Limits an input to maxLen characters and keeps a "n/maxLen" counter up to date.
 */
public class EditTextInputUtils {

    public static void inputWatch(EditText et, final TextView counter, final int maxLen) {
        // setFilters replaces any filters the field already had.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        // The counter is set now so that text already in the field shows at once. For example, 3
        // characters with maxLen 20 show "3/20".
        counter.setText(et.getText().length() + "/" + maxLen);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length filter also applies here, so the shown count never passes maxLen.
                counter.setText(s.length() + "/" + maxLen);
            }
        });
    }
}
