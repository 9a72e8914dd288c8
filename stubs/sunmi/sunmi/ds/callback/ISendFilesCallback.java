// Stands in for the Sunmi DS SDK (sunmi.ds), the link to the customer display, a device.
package sunmi.ds.callback;

/**
 * 批量发送文件的结果回调：每个文件一次结果，全部成功后 onAllSendSuccess。
 */
public interface ISendFilesCallback {

    void onAllSendSuccess(long fileId);

    void onSendSuccess(String path, long taskId);

    void onSendFaile(int errorId, String errorInfo);

    void onSendFileFaile(String path, int errorId, String errorInfo);

    void onSendProcess(String path, long totle, long sended);
}
