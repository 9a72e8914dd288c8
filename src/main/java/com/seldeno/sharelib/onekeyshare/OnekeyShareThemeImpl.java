/*
 * Holds the share parameters, custom logos and hidden platform names, opens a platform page chosen
 * by the screen orientation, and shares to whichever platform that page reports as clicked.
 */
package com.seldeno.sharelib.onekeyshare;

import android.app.Activity;
import android.content.res.Configuration;

import com.seldeno.sharelib.onekeyshare.themes.classic.PlatformPage;
import com.seldeno.sharelib.onekeyshare.themes.classic.land.PlatformPageLand;
import com.seldeno.sharelib.onekeyshare.themes.classic.port.PlatformPagePort;

import java.util.ArrayList;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;

/**
 * 一键分享：保存要分享的内容、自定义图标和隐藏的平台，弹出平台九宫格，点哪个就分享到哪个。
 */
public class OnekeyShareThemeImpl {

    private HashMap<String, Object> shareParamsMap = new HashMap<>();
    private ArrayList<CustomerLogo> customerLogos = new ArrayList<>();
    /**
     * Keyed by platform name; the page checks only the keys, so the values are ignored.
     */
    private HashMap<String, String> hiddenPlatforms = new HashMap<>();

    public ArrayList<CustomerLogo> getCustomerLogos() {
        return customerLogos;
    }

    public HashMap<String, String> getHiddenPlatforms() {
        return hiddenPlatforms;
    }

    /** 按当前横竖屏弹出平台页 */
    public void show(Activity activity) {
        PlatformPage page;
        // Landscape gets the landscape page; any other orientation, including undefined, gets the
        // portrait page.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            page = new PlatformPageLand(this);
        } else {
            page = new PlatformPagePort(this);
        }
        page.show(activity);
    }

    /** 分享到某个平台 */
    public void shareTo(Platform platform) {
        // Each share gets a fresh map copy of the stored parameters.
        Platform.ShareParams params = new Platform.ShareParams(new HashMap<>(shareParamsMap));
        platform.share(params);
    }
}
