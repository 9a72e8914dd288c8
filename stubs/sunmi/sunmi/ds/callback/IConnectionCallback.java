// Stands in for the Sunmi DS SDK (sunmi.ds), the link to the customer display, a device.
package sunmi.ds.callback;

/**
 * 与副屏的连接状态回调。
 */
public interface IConnectionCallback {

    void onDisConnect();

    void onConnected(ConnState state);

    enum ConnState {
        AIDL_CONN, VICE_SERVICE_CONN, VICE_APP_CONN
    }
}
