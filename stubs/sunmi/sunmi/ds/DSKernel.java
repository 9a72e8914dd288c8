// Stands in for the Sunmi DS SDK (sunmi.ds.DSKernel), the link to the customer display, a device.
// No display is attached here: init reports no connection, and every packet, command and file is
// taken and reported sent to its callback (files only if they exist), but nothing is shown.
package sunmi.ds;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sunmi.ds.callback.ICheckFileCallback;
import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.ISendCallback;
import sunmi.ds.callback.ISendFilesCallback;
import sunmi.ds.data.DataPacket;

/**
 * 副屏通讯内核。回调在调用方线程上直接回报。
 */
public class DSKernel {

    /** 副屏上接收数据的应用包名 */
    private static final String DSD_PACKAGE_NAME = "com.sunmi.hcservice";

    /** 任务 id 从启动时刻起递增，不与之前进程存下的 id 重复 */
    private static long sNextTaskId = System.currentTimeMillis();

    private final Set<IConnectionCallback> mConnCallbacks = new HashSet<>();
    /** 已“传到副屏”的文件任务 id */
    private final Set<Long> mFileIds = new HashSet<>();

    private DSKernel() {
    }

    public static DSKernel newInstance() {
        return new DSKernel();
    }

    public static String getDSDPackageName() {
        return DSD_PACKAGE_NAME;
    }

    /**
     * 记下连接回调；没有副屏，所以马上报未连接。
     */
    public void init(Context context, IConnectionCallback callback) {
        if (callback != null) {
            mConnCallbacks.add(callback);
            callback.onDisConnect();
        }
    }

    public void removeConnCallback(IConnectionCallback callback) {
        mConnCallbacks.remove(callback);
    }

    public void sendData(DataPacket packet) {
        report(packet.getCallback(), nextTaskId());
    }

    public void sendCMD(DataPacket packet) {
        report(packet.getCallback(), nextTaskId());
    }

    /**
     * 发送一条引用已传文件 taskId 的命令。
     */
    public void sendCMD(String recPackageName, String json, long taskId, ISendCallback callback) {
        report(callback, taskId);
    }

    public long sendFile(String recPackageName, String filePath, ISendCallback callback) {
        return sendFile(recPackageName, null, filePath, callback);
    }

    /**
     * 文件连同一段 JSON 说明一起发送；返回任务 id，文件不存在时为 -1。
     */
    public long sendFile(String recPackageName, String json, String filePath, ISendCallback callback) {
        if (filePath == null || !new File(filePath).exists()) {
            if (callback != null) {
                callback.onSendFail(-1, "file not found: " + filePath);
            }
            return -1;
        }
        long taskId = nextTaskId();
        mFileIds.add(taskId);
        long length = new File(filePath).length();
        if (callback != null) {
            callback.onSendProcess(length, length);
            callback.onSendSuccess(taskId);
        }
        return taskId;
    }

    /**
     * 一批文件共用一个任务 id；全部存在时回报 onAllSendSuccess。
     */
    public void sendFiles(String recPackageName, String json, List<String> filePaths, ISendFilesCallback callback) {
        long taskId = nextTaskId();
        boolean allSent = true;
        for (String path : filePaths) {
            if (path != null && new File(path).exists()) {
                long length = new File(path).length();
                callback.onSendProcess(path, length, length);
                callback.onSendSuccess(path, taskId);
            } else {
                allSent = false;
                callback.onSendFileFaile(path, -1, "file not found");
            }
        }
        if (allSent) {
            mFileIds.add(taskId);
            callback.onAllSendSuccess(taskId);
        } else {
            callback.onSendFaile(-1, "some files not found");
        }
    }

    /**
     * Answers only from ids that this instance recorded in memory. A file sent by another
     * instance, or before the process restarted, reads as missing here, whereas the real SDK asks
     * the display.
     */
    public void checkFileExist(long fileId, ICheckFileCallback callback) {
        callback.onResult(mFileIds.contains(fileId));
    }

    private static synchronized long nextTaskId() {
        return ++sNextTaskId;
    }

    private static void report(ISendCallback callback, long taskId) {
        if (callback != null) {
            callback.onSendSuccess(taskId);
        }
    }
}
