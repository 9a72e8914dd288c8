// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

/**
 * 图片规格：原图、缩略图、大图
 */
public enum TIMImageType {
    Original, Thumb, Large
}
