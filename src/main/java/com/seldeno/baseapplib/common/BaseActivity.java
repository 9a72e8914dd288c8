/*
 * Base activity that adds one reusable progress dialog, helpers to start other activities,
 * keyboard hiding when a touch is released, and cancellation of tagged network requests on
 * destroy. Subclasses supply the tags through getShouldCancelledTags, which Api.cancelAll receives
 * in onDestroy after the dialog is dismissed.
 */
package com.seldeno.baseapplib.common;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.commonlib.base.BaseAct;
import com.seldeno.commonlib.util.InputMethodUtils;

public abstract class BaseActivity extends BaseAct {
    /**
     * Created lazily by the first showDialog call and reused afterwards, so the message,
     * cancelable flag and any button set earlier carry over between calls.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the BaseAppCons.IS_SHUANGCHUANG flag is set, the status bar takes the
        // util_lib_white color after the base setup.
        if (BaseAppCons.IS_SHUANGCHUANG) {
            setStatusBar(R.color.util_lib_white);
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    protected void showMsgDialog(int resId) {
        showMsg(getString(resId));
    }

    public void showDialog(String msg) {
        // Shows a cancelable dialog and adds no button.
        showDialog(msg, true, null, null);
    }

    protected void showDialog(String msg, boolean cancelable, String btnText, DialogInterface.OnClickListener listener) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setIndeterminate(true);
        mDialog.setMessage(msg);
        mDialog.setCancelable(cancelable);
        // A button is added only when both text and listener are given, and a button added by an
        // earlier call stays on the reused dialog.
        if (!TextUtils.isEmpty(btnText) && listener != null) {
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, btnText, listener);
        }
        mDialog.show();
    }

    public void hideDialog() {
        // The isShowing check lets hideDialog be called repeatedly, or before any showDialog, with
        // no effect.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    protected void newIntent(Class<?> cz) {
        newIntent(cz, null);
    }

    protected void newIntent(Class<?> cz, Bundle extra) {
        Intent intent = new Intent(this, cz);
        if (null != extra) {
            intent.putExtras(extra);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a showing dialog is not left attached to the
        // activity's window.
        hideDialog();
        super.onDestroy();
        // With the default null tags nothing is cancelled; a subclass must override
        // getShouldCancelledTags for its requests to be cancelled.
        if (getShouldCancelledTags() != null) {
            Api.cancelAll(getShouldCancelledTags());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so lifting a finger
        // on empty space calls InputMethodUtils.hide.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            InputMethodUtils.hide(this);
        }
        return super.onTouchEvent(event);
    }

    protected String[] getShouldCancelledTags() {
        return null;
    }
}
