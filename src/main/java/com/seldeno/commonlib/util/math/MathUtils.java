package com.seldeno.commonlib.util.math;

import java.math.BigDecimal;

/**
 * 精确的加减乘除（BigDecimal），避免 double 运算误差，如 0.1 + 0.2 = 0.3
 */
public class MathUtils {

    /** 除法默认保留的小数位 */
    private static final int DEFAULT_DIV_SCALE = 10;

    private MathUtils() {
    }

    public static double add(double v1, double v2) {
        return toDecimal(v1).add(toDecimal(v2)).doubleValue();
    }

    /**
     * Whole-number sum, e.g. for totals of virtual coins.
     */
    public static long add(long v1, long v2) {
        return v1 + v2;
    }

    public static double sub(double v1, double v2) {
        return toDecimal(v1).subtract(toDecimal(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return toDecimal(v1).multiply(toDecimal(v2)).doubleValue();
    }

    /**
     * Rounded half up to 10 decimal places.
     */
    public static double div(double v1, double v2) {
        return div(v1, v2, DEFAULT_DIV_SCALE);
    }

    /**
     * Rounded half up to scale decimal places, e.g. div(10, 3, 2) = 3.33.
     */
    public static double div(double v1, double v2, int scale) {
        return toDecimal(v1).divide(toDecimal(v2), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Half up, e.g. round(2.345, 2) = 2.35.
     */
    public static double round(double v, int scale) {
        return toDecimal(v).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Rounded half up to a whole number, e.g. 12.5 gives 13.
     */
    public static long convertsToLong(double v) {
        return toDecimal(v).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
    }

    private static BigDecimal toDecimal(double v) {
        return new BigDecimal(Double.toString(v));
    }
}
