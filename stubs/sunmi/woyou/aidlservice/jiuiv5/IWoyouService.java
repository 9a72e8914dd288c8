// Stands in for the Sunmi printer service (woyou.aidlservice.jiuiv5.IWoyouService), a device: the
// built-in receipt printer and the cash drawer. It accepts print text, columns, bitmap, paper cut
// and open drawer, prints nothing and reports each job done to the ICallback.
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.RemoteException;

/**
 * 打印服务：每条指令在调用方线程上直接回报结果。
 */
public class IWoyouService {

    public void printText(String text, ICallback callback) throws RemoteException {
        if (text == null) {
            raise(callback, 1, "text is null");
            return;
        }
        done(callback);
    }

    /**
     * 按列打印一行；三个数组长度须相同。
     */
    public void printColumnsText(String[] colsTextArr, int[] colsWidthArr, int[] colsAlign, ICallback callback) throws RemoteException {
        if (colsTextArr == null || colsWidthArr == null || colsAlign == null
                || colsTextArr.length != colsWidthArr.length || colsTextArr.length != colsAlign.length) {
            raise(callback, 2, "columns do not match");
            return;
        }
        done(callback);
    }

    public void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException {
        if (bitmap == null) {
            raise(callback, 3, "bitmap is null");
            return;
        }
        done(callback);
    }

    public void cutPaper(ICallback callback) throws RemoteException {
        done(callback);
    }

    public void openDrawer(ICallback callback) throws RemoteException {
        done(callback);
    }

    private static void done(ICallback callback) {
        if (callback != null) {
            callback.onRunResult(true);
        }
    }

    private static void raise(ICallback callback, int code, String msg) {
        if (callback != null) {
            callback.onRaiseException(code, msg);
        }
    }
}
