/*
 * Lets a component switch its debug mode on or off.
 */
package cn.addapp.pickers.wheelpicker;

/**
 * 公共接口
 */
public interface IDebug {
    void setDebug(boolean isDebug);
}
