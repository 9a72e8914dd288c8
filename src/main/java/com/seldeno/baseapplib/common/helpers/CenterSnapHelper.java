package com.seldeno.baseapplib.common.helpers;

import android.support.v7.widget.LinearSnapHelper;

/**
 * 滑动停止后把离中心最近的条目对齐到 RecyclerView 的中间，横向、纵向列表都可用。
 * 用法：new CenterSnapHelper().attachToRecyclerView(recyclerView)。
 */
public class CenterSnapHelper extends LinearSnapHelper {
}
