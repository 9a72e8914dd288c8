// Stands in for the Sunmi DS SDK (sunmi.ds), the link to the customer display, a device.
package sunmi.ds.callback;

/**
 * 查询副屏上是否已有某个文件的结果回调。
 */
public interface ICheckFileCallback {

    void onCheckFail();

    void onResult(boolean exist);
}
