/*
 * Reports the active network's type name and connection state to a listener on every connectivity
 * broadcast. The constructor registers this receiver on the given context right away, and destroy
 * clears the listener and unregisters the receiver.
 */
package com.seldeno.commonlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化监听：创建时即注册，每次连接状态广播都回调当前网络类型名（如 "WIFI"、"MOBILE"，
 * 没有网络时为 ""）和是否已连接。注册后系统会立即补发一次当前状态。用完调用 destroy 注销。
 */
public class NetStatusReceiver extends BroadcastReceiver {

    private OnNetChangeListener mListener;

    public NetStatusReceiver(Context context, OnNetChangeListener listener) {
        mListener = listener;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || mListener == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the system service or an active network, info is null, which yields an empty
        // type name and false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        String typeName = info == null ? "" : info.getTypeName();
        boolean connected = info != null && info.isConnected();
        mListener.onNetChange(typeName, connected);
    }

    /**
     * Clearing the listener first makes any broadcast still being delivered return early.
     * unregisterReceiver throws IllegalArgumentException for a receiver not registered on that
     * context, so pass the context used in the constructor.
     */
    public void destroy(Context context) {
        mListener = null;
        context.unregisterReceiver(this);
    }

    public interface OnNetChangeListener {
        void onNetChange(String typeName, boolean connect);
    }
}
