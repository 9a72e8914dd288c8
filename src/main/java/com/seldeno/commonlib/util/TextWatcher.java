package com.seldeno.commonlib.util;

import android.text.Editable;

/**
 * android.text.TextWatcher 的空实现，只需重写用到的方法
 */
public class TextWatcher implements android.text.TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
