package com.quaronia.streamlib.i;

import android.os.Bundle;

/**
 * 流当前网络状态监听器
 */
public interface NetworkStatusListener {

    //网络状况波动
    void onNetworkWeak(int status, Bundle bundle);

    //网络状况变化
    void onNetworkChanged(int disconnect, Bundle bundle);
}
