/*
 * Landscape grid adapter: passes its cells through unchanged and sets six cells per row.
 */
package com.seldeno.sharelib.onekeyshare.themes.classic.land;

import com.seldeno.sharelib.onekeyshare.themes.classic.PlatformPage;
import com.seldeno.sharelib.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 经典主题横屏格子：每行 6 格 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {
    public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
        super(page, cells, 6);
    }
}
