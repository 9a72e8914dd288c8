package com.seldeno.commonlib.mvp;

/**
 * 表示层
 */
public interface BaseModel {

}
