/*
 * Swaps whatever sits in a container of a FragmentActivity for one new fragment, using a single
 * support-library transaction.
 */
package com.seldeno.baseapplib.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 把 Fragment 放进 Activity 的容器里
 */
public class FragmentUtil {

    private FragmentUtil() {
    }

    /**
     * 用 fragment 替换 containerId 容器里原有的内容
     */
    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment) {
        // commit is used, so calling this after the activity has saved its state throws. The
        // transaction is not added to the back stack.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }
}
