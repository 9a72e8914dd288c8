/*
 * Holds one static helper that rejects null with a custom message and otherwise hands the value
 * back, for use inside an expression.
 */
package com.seldeno.zhiboapplib.widget.danmuview.util;

public final class DMUtil {

    private DMUtil() {
    }

    /**
     * 为 null 时抛出带 message 的 NullPointerException，否则原样返回
     */
    public static <T> T checkNotNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
