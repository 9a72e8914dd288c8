/*
 * Landscape version of the classic platform page. It asks for landscape orientation and then runs
 * the shared setup in PlatformPage. When the base page calls newAdapter, it gets back the
 * landscape adapter built over the combined list of platforms and hidden platforms. All other
 * behaviour comes from PlatformPage.
 */
package com.seldeno.sharelib.onekeyshare.themes.classic.land;

import com.seldeno.sharelib.onekeyshare.OnekeyShareThemeImpl;
import com.seldeno.sharelib.onekeyshare.themes.classic.PlatformPage;
import com.seldeno.sharelib.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 经典主题横屏页面 */
public class PlatformPageLand extends PlatformPage {
    public PlatformPageLand(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    public void onCreate() {
        // The orientation request comes before super.onCreate, so the base setup runs after
        // landscape has been asked for.
        requestLandscapeOrientation();
        super.onCreate();
    }

    @Override
    protected PlatformPageAdapter newAdapter(ArrayList<Object> platformsAndHiddenPlatforms) {
        return new PlatformPageAdapterLand(this, platformsAndHiddenPlatforms);
    }
}
