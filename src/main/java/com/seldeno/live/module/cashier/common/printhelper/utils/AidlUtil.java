/*
 * Sends printer and cash-drawer commands through one IWoyouService held by a lazily created
 * singleton. Each public method makes one service call and reports the outcome to the caller's
 * PrinterCallback. wrap turns the service's ICallback results into onReturnString calls, and fail
 * reports a RemoteException thrown by the call itself. A null callback is allowed, and results are
 * then dropped.
 */
package com.seldeno.live.module.cashier.common.printhelper.utils;

import android.graphics.Bitmap;
import android.os.RemoteException;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * 商米内置打印机和钱箱。打印服务是设备，这里直接用 IWoyouService 的替身，不绑定任何服务。
 * 每条指令的结果交给调用方的 PrinterCallback（可为 null）。
 */
public class AidlUtil {

    /** 列对齐：左、中、右 */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * Created directly with new when the singleton is built; no connect or bind step comes before
     * the first command.
     */
    private final IWoyouService woyouService = new IWoyouService();

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialisation
     * makes that thread-safe.
     */
    private static final class HOLDER {
        static final AidlUtil INSTANCE = new AidlUtil();
    }

    private AidlUtil() {
    }

    public static AidlUtil getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * 打开钱箱。
     */
    public void openDrawer(PrinterCallback callback) {
        try {
            woyouService.openDrawer(wrap(callback));
        } catch (RemoteException e) {
            fail(callback, e);
        }
    }

    /**
     * 打印一段文字，换行用 "\n"。
     */
    public void printText(String content, PrinterCallback callback) {
        try {
            woyouService.printText(content, wrap(callback));
        } catch (RemoteException e) {
            fail(callback, e);
        }
    }

    /**
     * 按列打印一行：各列文字、宽度（字符数）和对齐（ALIGN_*），三个数组一一对应。
     */
    public void printColumns(String[] texts, int[] widths, int[] aligns, PrinterCallback callback) {
        try {
            // The arrays are passed on unchecked and must line up by index. For example, texts
            // {"Tea","2","¥ 10.00"} go with widths {16,4,10} and aligns {ALIGN_LEFT, ALIGN_CENTER,
            // ALIGN_RIGHT}.
            woyouService.printColumnsText(texts, widths, aligns, wrap(callback));
        } catch (RemoteException e) {
            fail(callback, e);
        }
    }

    public void printBitmap(Bitmap bitmap, PrinterCallback callback) {
        try {
            woyouService.printBitmap(bitmap, wrap(callback));
        } catch (RemoteException e) {
            fail(callback, e);
        }
    }

    /**
     * 走纸并切纸。
     */
    public void cutPaper(PrinterCallback callback) {
        try {
            woyouService.cutPaper(wrap(callback));
        } catch (RemoteException e) {
            fail(callback, e);
        }
    }

    private static ICallback wrap(final PrinterCallback callback) {
        return new ICallback() {
            @Override
            public void onRunResult(boolean isSuccess) {
                if (callback != null) {
                    // Success maps to (true, 0, "") and a failed run to (false, 0, ""), so a zero
                    // code alone does not mean success.
                    callback.onReturnString(isSuccess, 0, "");
                }
            }

            @Override
            public void onRaiseException(int code, String msg) {
                if (callback != null) {
                    callback.onReturnString(false, code, msg);
                }
            }
        };
    }

    private static void fail(PrinterCallback callback, RemoteException e) {
        if (callback != null) {
            // -1 marks a call that threw, not a printer error code; String.valueOf turns a null
            // message into "null".
            callback.onReturnString(false, -1, String.valueOf(e.getMessage()));
        }
    }
}
