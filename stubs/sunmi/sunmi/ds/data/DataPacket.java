// Stands in for the Sunmi DS SDK (sunmi.ds), the link to the customer display, a device.
package sunmi.ds.data;

import sunmi.ds.callback.ISendCallback;

/**
 * 发往副屏的一个数据包：DATA 为要显示的内容，CMD 为命令；data 是 JSON 字符串。
 */
public class DataPacket {

    public static final String TYPE_DATA = "DATA";
    public static final String TYPE_CMD = "CMD";

    private final ISendCallback callback;

    public DataPacket(String type, String recPackageName, String data, ISendCallback callback) {
        this.callback = callback;
    }

    /**
     * May be null: the sender then gets no report.
     */
    public ISendCallback getCallback() {
        return callback;
    }
}
