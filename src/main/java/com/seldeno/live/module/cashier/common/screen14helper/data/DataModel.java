package com.seldeno.live.module.cashier.common.screen14helper.data;

/**
 * 副屏显示方式，作为 JSON 的 "dataModel" 发出。
 */
public enum DataModel {
    /** 标题 + 内容，或文字列表 */
    TEXT,
    /** 单张欢迎图 */
    SHOW_IMG_WELCOME,
    /** 图片 + 文字列表 */
    SHOW_IMG_LIST,
    /** 多图轮播 */
    IMAGES,
    /** 播放视频 */
    VIDEO,
    /** 二维码 + 金额 */
    QRCODE,
    /** 删除副屏上的文件夹 */
    REMOVE_FOLDERS
}
