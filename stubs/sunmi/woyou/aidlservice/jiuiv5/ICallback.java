// Stands in for the Sunmi printer service's callback (woyou.aidlservice.jiuiv5.ICallback); the
// printer and cash drawer are a device.
package woyou.aidlservice.jiuiv5;

/**
 * 打印服务执行结果回调。
 */
public interface ICallback {

    /**
     * 指令执行完毕，isSuccess 表示是否成功。
     */
    void onRunResult(boolean isSuccess);

    /**
     * 指令出错，如参数不合法。
     */
    void onRaiseException(int code, String msg);
}
