package com.seldeno.zhiboapplib.widget.danmuview.barrage.builder;

/**
 * DanMu.call() 的返回：头像、消息、名字都可以接着设定
 */
public class All extends Pic {
}
