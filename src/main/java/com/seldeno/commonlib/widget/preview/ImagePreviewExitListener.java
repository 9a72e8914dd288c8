package com.seldeno.commonlib.widget.preview;

import android.view.View;

/**
 * 图片预览退出时，返回第 position 张图片要缩回去的那个 View（找不到时返回 null）
 */
public interface ImagePreviewExitListener {

    View exitView(int position);
}
