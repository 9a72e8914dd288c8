package com.seldeno.zhiboapplib.common.events;

/**
 * 子摄像头错误
 */

public class ChildCameraErrorEvent {
}
