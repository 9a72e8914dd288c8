/*
 * Keeps DefaultItemAnimator's behaviour but turns off its change animations in the constructor.
 */
package com.seldeno.commonlib.widget.recycle_multi.animation;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 去掉 notifyItemChanged 时淡入淡出(闪一下)的 ItemAnimator，增删移动动画不变。
 */
public class NoAlphaItemAnimator extends DefaultItemAnimator {

    public NoAlphaItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
