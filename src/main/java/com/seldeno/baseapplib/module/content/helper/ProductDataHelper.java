/*
 * Converts prices between money and a virtual coin using a "left:right" ratio string from the
 * cached Configs, where right coins correspond to left money units. Each method reads the config
 * again on every call and parses the ratio itself. It falls back to DEFAULT_RATIO (7 coins per
 * unit) when the config is null, the ratio is empty or does not split into two parts, or either
 * part is not positive. Two methods go from money to coins and two go from coins to money, as a
 * two-decimal string or a double.
 */
package com.seldeno.baseapplib.module.content.helper;

import android.text.TextUtils;

import com.seldeno.baseapplib.beans.Configs;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.math.MathUtils;

import java.text.DecimalFormat;

public class ProductDataHelper {

    private static final int DEFAULT_RATIO = 7;//虚拟币和人民币的默认比例

    //根据虚拟币比例，获取商品价格 ,结果是整数
    public static long getVirtualCoinPrice(double rmbPrice) {
        Configs config = CacheData.getConfigs();
        if (config != null) {
            String ratio = config.getRatio();
            if (!TextUtils.isEmpty(ratio)) {
                String[] split = ratio.split(":");
                if (split.length == 2) {
                    int left = StringUtil.str2int(split[0]);
                    int right = StringUtil.str2int(split[1]);
                    // The positive check also keeps a zero divisor out, whatever str2int yields
                    // for unparsable text.
                    if (left > 0 && right > 0) {
                        // With ratio "1:10", 2.55 gives 10 × 2.55 / 1 = 25.5, which Math.round
                        // turns into 26.
                        return Math.round(right * rmbPrice / left);//四舍五入
                    }
                }
            }

        }
        // Fallback example: 2.55 × 7 = 17.85, rounded to 18.
        return Math.round(DEFAULT_RATIO * rmbPrice);
    }

    //根据虚拟币比例，获得商品RMB的，结果保留2位小数
    public static String getRmbPrice(long coinPrice) {

        // The default result is computed first and replaced only when the configured ratio is
        // usable; 26 coins give 26 / 7 ≈ 3.714, formatted below as "3.71".
        float coin = coinPrice / (float) (DEFAULT_RATIO);
        Configs config = CacheData.getConfigs();
        if (config != null) {
            String ratio = config.getRatio();
            if (!TextUtils.isEmpty(ratio)) {
                String[] split = ratio.split(":");
                if (split.length == 2) {
                    int left = StringUtil.str2int(split[0]);
                    int right = StringUtil.str2int(split[1]);
                    if (left > 0&&right>0) {
                        // The float division comes before the multiply; with "1:10", 26 coins give
                        // 26 / 10 × 1 = 2.6, shown as "2.60".
                        coin = coinPrice/ (float) (right) *left;
                    }
                }
            }
        }

        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(coin);
    }

    //根据虚拟币比例，获得商品RMB的double类型,结果保留2位小数
    public static double getRmbDoublePrice(double coinPrice) {

        double coin = MathUtils.div(coinPrice, DEFAULT_RATIO, 2);
        Configs config = CacheData.getConfigs();
        if (config != null) {
            String ratio = config.getRatio();
            if (!TextUtils.isEmpty(ratio)) {
                String[] split = ratio.split(":");
                if (split.length == 2) {
                    int left = StringUtil.str2int(split[0]);
                    int right = StringUtil.str2int(split[1]);
                    if (left > 0&&right>0) {
                        // The division by right runs first, with the same precision argument 2 as
                        // the default path, and its result is then multiplied by left.
                        coin = MathUtils.mul(MathUtils.div(coinPrice, right, 2), left);
                    }
                }
            }

        }
        return coin;
    }

    //根据虚拟币比例，获取商品价格 ,结果是double类型
    public static double getVirtualCoinDoublePrice(double rmbPrice) {
        Configs config = CacheData.getConfigs();
        if (config != null) {
            String ratio = config.getRatio();
            if (!TextUtils.isEmpty(ratio)) {
                String[] split = ratio.split(":");
                if (split.length == 2) {
                    int left = StringUtil.str2int(split[0]);
                    int right = StringUtil.str2int(split[1]);
                    if (left > 0 && right > 0) {
                        // The configured result goes through MathUtils instead of Math.round, so
                        // it need not be a whole number.
                        return MathUtils.div(MathUtils.mul(rmbPrice, right), left);
                    }
                }
            }

        }
        return Math.round(DEFAULT_RATIO * rmbPrice);
    }
}
