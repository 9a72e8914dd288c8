/*
 * Portrait grid adapter: passes its cells through unchanged and sets four cells per row.
 */
package com.seldeno.sharelib.onekeyshare.themes.classic.port;

import com.seldeno.sharelib.onekeyshare.themes.classic.PlatformPage;
import com.seldeno.sharelib.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 经典主题竖屏格子：每行 4 格 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {
    public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
        super(page, cells, 4);
    }
}
