package com.seldeno.live.module.cashier.common.printhelper.utils;

/**
 * 打印机/钱箱指令的结果。
 */
public interface PrinterCallback {

    /**
     * @param result 是否执行成功
     * @param msgId  成功为 0，出错时为打印服务给的错误码
     * @param msg    出错说明，成功时为空串
     */
    void onReturnString(boolean result, int msgId, String msg);
}
