package com.seldeno.commonlib.util;

import android.text.Editable;
import android.widget.EditText;

/**
 * 金额输入框：限制两位小数，或禁止弹出软键盘
 */
public class EditTextDemicalHelper {

    public static final EditTextDemicalHelper INSTANCE = new EditTextDemicalHelper();

    private EditTextDemicalHelper() {
    }

    /**
     * Cuts every digit typed after the second decimal place, so "12.345" becomes "12.34", and a
     * leading "." becomes "0.".
     */
    public void limitTwoDecimalPlaces(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.startsWith(".")) {
                    s.insert(0, "0");
                    return;
                }
                int dot = text.indexOf('.');
                if (dot >= 0 && text.length() - dot - 1 > 2) {
                    s.delete(dot + 3, text.length());
                }
            }
        });
    }

    /**
     * The fields still take focus and a cursor, but tapping them does not show the soft keyboard.
     */
    public void disableShowSoftInput(EditText... editTexts) {
        for (EditText editText : editTexts) {
            editText.setShowSoftInputOnFocus(false);
        }
    }
}
