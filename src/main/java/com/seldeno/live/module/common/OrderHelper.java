/*
 * Formats order prices into two TextViews, showing the money price when positive and the coin
 * count otherwise. %s prints a double through toString, so 12.0 shows as "¥ 12.0", while 50 coins
 * show as "¥ 50". getFinalPrice applies the same rule, returning price when positive and otherwise
 * virtualCoin.
 */
package com.seldeno.live.module.common;

import android.widget.TextView;

import java.util.Locale;

public class OrderHelper {
    public static void setPriceText(TextView paidPrice,TextView offPrice, double price, double originPrice, int virtualCoin,int virtualOriginCoin){
        if (originPrice <= 0){
            paidPrice.setText(String.format(Locale.CHINA, "¥ %s", virtualOriginCoin));
        }else {
            paidPrice.setText(String.format(Locale.CHINA, "¥ %s", originPrice));
        }
        if (price <= 0){
            offPrice.setText(String.format(Locale.CHINA, "¥ %s", virtualCoin));
        }else {
            offPrice.setText(String.format(Locale.CHINA, "¥ %s", price));
        }
    }

    public static double getFinalPrice(double price, double originPrice, int virtualCoin,int virtualOriginCoin){
        return price <= 0 ? virtualCoin : price;
    }
}
