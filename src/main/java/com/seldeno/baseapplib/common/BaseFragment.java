/*
 * Base lazy fragment that forwards dialog calls to its host activity when that host is a
 * BaseActivity, and starts activities using the host as the context.
 */
package com.seldeno.baseapplib.common;

import android.content.Intent;
import android.os.Bundle;

import com.seldeno.commonlib.base.BaseLazyFrag;

public abstract class BaseFragment extends BaseLazyFrag {
    protected void showMsgDialog(int resId) {
        // Outside a BaseActivity host, or while detached, these forwarding methods do nothing;
        // this call reaches the protected showMsgDialog because both classes share a package.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showMsgDialog(resId);
        }
    }

    protected void showDialog(String msg) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog(msg);
        }
    }

    protected void hideDialog() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideDialog();
        }
    }

    protected void newIntent(Class<?> cz) {
        newIntent(cz, null);
    }

    protected void newIntent(Class<?> cz, Bundle extra) {
        // getActivity() serves as the Intent's context, so call this only while the fragment is
        // attached.
        Intent intent = new Intent(getActivity(), cz);
        if (null != extra) {
            intent.putExtras(extra);
        }
        startActivity(intent);
    }
}
