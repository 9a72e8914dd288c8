/*
 * Callback that lets a caller change the share parameters separately for each platform just before
 * sharing.
 */
package com.seldeno.sharelib.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 多平台分别定制内容 */
public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
