// Stands in for com.scwang.smartrefresh.layout.footer.ClassicsFooter (SmartRefreshLayout 1.x),
// which is not served here. Only what the app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constants.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/**
 * 经典上拉加载尾：一个进度圈加一行提示文字。
 */
public class ClassicsFooter extends InternalClassics implements RefreshFooter {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs, RefreshState.ReleaseToLoad, RefreshState.Loading, RefreshState.LoadFinish,
                "上拉加载更多", "释放立即加载", "正在加载...", "加载完成", "加载失败");
    }
}
