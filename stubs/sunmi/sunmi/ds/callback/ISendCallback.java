// Stands in for the Sunmi DS SDK (sunmi.ds), the link to the customer display, a device.
package sunmi.ds.callback;

/**
 * 发送数据/文件/命令的结果回调。
 */
public interface ISendCallback {

    void onSendSuccess(long taskId);

    void onSendFail(int errorId, String errorInfo);

    void onSendProcess(long totle, long sended);
}
