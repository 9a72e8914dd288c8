package com.quaronia.streamlib.impl;

/**
 * 腾讯云视频直播，暂无实现
 */

public class QcloudStream {
}
