package me.lake.librestreaming.core.listener;

/**
 * 推流连接状态回调，在主线程调用
 */
public interface RESConnectionListener {

    /**
     * @param result 0 成功，其他为失败
     */
    void onOpenConnectionResult(int result);

    /**
     * @param errno 写数据出错时的错误号，9 表示连接已失效
     */
    void onWriteError(int errno);

    /**
     * @param result 0 成功
     */
    void onCloseConnectionResult(int result);
}
