/*
 * Pins the RMB-to-coin conversion in both directions. Each case stores a start config that holds
 * only a Recharge.ratio value, or stores no config at all, and then checks the whole-coin,
 * fractional-coin and two-place RMB results. The config lives in CacheData, so every case sets it
 * before its first assertion.
 */
package com.seldeno.baseapplib.module.content.helper;

import static org.junit.Assert.assertEquals;

import com.seldeno.baseapplib.beans.Configs;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.commonlib.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ProductDataHelper: RMB to coins and back by the "Recharge.ratio" of the start config
 * ("left:right", left RMB buys right coins), 7 coins per RMB when there is no usable ratio.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceConversionTest {

    /**
     * Null stores no config. Any other string is spliced into the JSON unescaped, so the inputs
     * here contain no quotes or backslashes.
     */
    private static void ratio(String ratio) {
        CacheData.saveConfig(ratio == null ? null
                : GsonUtil.json2bean("{\"Recharge.ratio\":\"" + ratio + "\"}", Configs.class));
    }

    @Test
    public void configuredRatioConvertsBothWays() {
        ratio("1:10");
        assertEquals(25, ProductDataHelper.getVirtualCoinPrice(2.5));
        assertEquals(25.5, ProductDataHelper.getVirtualCoinDoublePrice(2.55), 1e-9);
        assertEquals("2.50", ProductDataHelper.getRmbPrice(25));
        assertEquals(2.5, ProductDataHelper.getRmbDoublePrice(25), 1e-9);

        // 3 RMB buys 10 coins: whole coins are rounded half up, RMB keeps two places.
        ratio("3:10");
        assertEquals(3, ProductDataHelper.getVirtualCoinPrice(1.0));
        assertEquals(5, ProductDataHelper.getVirtualCoinPrice(1.5));
        // At 10 coins per 3 RMB, 0.45 RMB is 1.5 coins, which rounds half up to 2; 1.5 RMB gives
        // exactly 5.
        assertEquals(2, ProductDataHelper.getVirtualCoinPrice(0.45));
        assertEquals("3.00", ProductDataHelper.getRmbPrice(10));
        assertEquals("0.30", ProductDataHelper.getRmbPrice(1));
        assertEquals(0.3, ProductDataHelper.getRmbDoublePrice(1), 1e-9);
    }

    @Test
    public void defaultSevenPerRmbWithoutUsableRatio() {
        // None of these inputs gives a usable ratio: it is missing, empty, has a zero or negative
        // side, is not numeric, has three parts or has no colon. The assertion message names the
        // input that failed.
        for (String bad : new String[]{null, "", "0:10", "1:0", "1:-2", "abc", "1:2:3", "10"}) {
            ratio(bad);
            assertEquals(bad, 7, ProductDataHelper.getVirtualCoinPrice(1));
            // At 7 coins per RMB, 0.5 RMB is 3.5 coins, which rounds half up to 4.
            assertEquals(bad, 4, ProductDataHelper.getVirtualCoinPrice(0.5));
            assertEquals(bad, 18.0, ProductDataHelper.getVirtualCoinDoublePrice(2.5), 1e-9);
            assertEquals(bad, "10.00", ProductDataHelper.getRmbPrice(70));
            // 10 coins is 10/7 = 1.428... RMB, shown and returned to two places as 1.43.
            assertEquals(bad, "1.43", ProductDataHelper.getRmbPrice(10));
            assertEquals(bad, 1.43, ProductDataHelper.getRmbDoublePrice(10), 1e-9);
        }
    }
}
