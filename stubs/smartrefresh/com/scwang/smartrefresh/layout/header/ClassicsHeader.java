// Stands in for com.scwang.smartrefresh.layout.header.ClassicsHeader (SmartRefreshLayout 1.x),
// which is not served here. Only what the app calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constants.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/**
 * 经典下拉刷新头：一个进度圈加一行提示文字。
 */
public class ClassicsHeader extends InternalClassics implements RefreshHeader {

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, RefreshState.ReleaseToRefresh, RefreshState.Refreshing, RefreshState.RefreshFinish,
                "下拉可以刷新", "释放立即刷新", "正在刷新...", "刷新完成", "刷新失败");
    }

    /**
     * 设置主题色（背景色），colorId 为颜色资源 id。
     */
    public ClassicsHeader setPrimaryColorId(int colorId) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
        return this;
    }
}
