/*
 * Portrait version of the classic platform page. It asks for portrait orientation and then runs
 * the shared setup in PlatformPage. When the base page calls newAdapter, it gets back the portrait
 * adapter built over the combined list of platforms and hidden platforms. All other behaviour
 * comes from PlatformPage.
 */
package com.seldeno.sharelib.onekeyshare.themes.classic.port;

import com.seldeno.sharelib.onekeyshare.OnekeyShareThemeImpl;
import com.seldeno.sharelib.onekeyshare.themes.classic.PlatformPage;
import com.seldeno.sharelib.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 经典主题竖屏页面 */
public class PlatformPagePort extends PlatformPage {
    public PlatformPagePort(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    public void onCreate() {
        // The orientation request comes before super.onCreate, so the base setup runs after
        // portrait has been asked for.
        requestPortraitOrientation();
        super.onCreate();
    }

    @Override
    protected PlatformPageAdapter newAdapter(ArrayList<Object> platformsAndHiddenPlatforms) {
        return new PlatformPageAdapterPort(this, platformsAndHiddenPlatforms);
    }
}
