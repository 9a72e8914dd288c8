/*
 * Plain holder for one custom entry in the share panel: its bitmap, label and click listener.
 */
package com.seldeno.sharelib.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 定制Logo的类 */
public class CustomerLogo {
	public Bitmap logo;//logo的bitmap
	public String label;//logo的名称
	public View.OnClickListener listener;//logo的点击事件
}
