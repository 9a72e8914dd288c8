/*
 * Writes to logcat through one private log method, which prefixes each line with the calling
 * code's location found by walking the stack. Nothing is written until init enables it; init also
 * sets the tag used by every overload except e(String, Object).
 */
package com.seldeno.commonlib.util;

import android.util.Log;

/**
 * 日志工具：只在调试开关打开时通过 android.util.Log 输出。
 * 每条日志前加上调用处的 类名.方法名(文件:行号)，方便定位。
 */
public class LogUtil {

    private static boolean sIsDebug = false;
    private static String sTag = "LogUtil";

    private LogUtil() {
    }

    /**
     * @param isDebug 是否输出日志
     * @param tag     默认的日志标签
     */
    public static void init(boolean isDebug, String tag) {
        sIsDebug = isDebug;
        sTag = tag;
    }

    public static void d() {
        log(Log.DEBUG, sTag, "execute", null);
    }

    public static void d(Object msg) {
        log(Log.DEBUG, sTag, msg, null);
    }

    public static void i(Object msg) {
        log(Log.INFO, sTag, msg, null);
    }

    public static void w(Object msg) {
        log(Log.WARN, sTag, msg, null);
    }

    public static void e() {
        log(Log.ERROR, sTag, "execute", null);
    }

    public static void e(Object msg) {
        log(Log.ERROR, sTag, msg, null);
    }

    public static void e(String tag, Object msg) {
        log(Log.ERROR, tag, msg, null);
    }

    /**
     * 输出异常及其堆栈
     */
    public static void e(String msg, Throwable tr) {
        // A call like e("tag", throwable) picks this overload over e(String, Object) as the more
        // specific one, so its first argument becomes the message and sTag is used.
        log(Log.ERROR, sTag, msg, tr);
    }

    private static void log(int priority, String tag, Object msg, Throwable tr) {
        // Checked first, so disabled logging skips the stack walk and the string building.
        if (!sIsDebug) {
            return;
        }
        String text = caller() + " " + (msg == null ? "null" : msg.toString());
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag, text);
    }

    /**
     * 调用 LogUtil 的那一帧：栈里 LogUtil 自身之后的第一帧。
     */
    private static String caller() {
        // The first frames are caller, log and the public overload, all in LogUtil, so the first
        // frame from another class is the caller: a call from MainActivity.onCreate gives
        // "[MainActivity.onCreate(MainActivity.java:42)]".
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String self = LogUtil.class.getName();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().equals(self)) {
                String className = element.getClassName();
                String simpleName = className.substring(className.lastIndexOf('.') + 1);
                return "[" + simpleName + "." + element.getMethodName()
                        + "(" + element.getFileName() + ":" + element.getLineNumber() + ")]";
            }
        }
        return "";
    }
}
