/*
 * Fragment built on BaseFragment that reports a layout resource ID of zero.
 */
package com.seldeno.baseapplib.module.usercenter.games;

import com.seldeno.baseapplib.common.BaseFragment;

public class RedEnvelopesFrag extends BaseFragment {
    @Override
    protected int getLayoutResID() {
        return 0;
    }
}
