package com.seldeno.commonlib.widget.floattext;

/**
 * 飘字的路径
 */
public class FloatingPath {
}
